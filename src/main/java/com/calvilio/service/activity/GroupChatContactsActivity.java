/*
 * Contact picker for adding people to a group chat: contacts come from the local
 * DoctorrelationuserDao and current members arrive in the "data" extra. getData marks each contact
 * as unchosen and selectable (choice_judge "2"), then marks those whose user id matches a current
 * member as chosen with choice_judge "1". The handler given to the adapter toggles a row's choice
 * on message 101. Saving returns the newly chosen selectable contacts as "newmembers".
 */
package com.calvilio.service.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvilio.service.R;
import com.calvilio.service.adapter.GroupChatContactsAdapter;
import com.calvilio.service.bean.AudoctorsBean;
import com.calvilio.service.bean.DoctorrelationuserFBean;
import com.calvilio.service.db.DoctorrelationuserDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人选择
 */
public class GroupChatContactsActivity extends BaseActivity {
    private ListView list;
    private LinearLayout no_data;
    private GroupChatContactsAdapter contactAdapter;
    private TextView floating_header;
    /**
     * Rows read by the adapter; it is only cleared and refilled, never replaced.
     */
    private List<DoctorrelationuserFBean> alluserList = new ArrayList<DoctorrelationuserFBean>();

    /**
     * Message 101 flips the chosen flag of the row at msg.arg1 and refreshes the list; other codes
     * are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 选择
                case 101:
                    DoctorrelationuserFBean doctorrelationuserFBean = alluserList.get(msg.arg1);
                    if (doctorrelationuserFBean.getIsChoose()) {
                        doctorrelationuserFBean.setChoose(false);

                    } else {
                        doctorrelationuserFBean.setChoose(true);
                    }
                    alluserList.set(msg.arg1, doctorrelationuserFBean);
                    contactAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Current members from the intent, matched by id against contact user ids in getData.
     */
    private List<AudoctorsBean> existingMembers = new ArrayList<>();
    /**
     * Contacts loaded once in initView; getData resets and mutates these same objects.
     */
    private List<DoctorrelationuserFBean> ulist = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_group_chat_contacts;
    }

    @Override
    public void initView() {
        existingMembers = (List<AudoctorsBean>) getIntent().getSerializableExtra("data");
        ulist = DoctorrelationuserDao.getInstance().getDoctorrelationuser();
        headerLayout.showTitle("选择联系人");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headerLayout.showRightTextButton2("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });


        list = (ListView) findViewById(R.id.list);
        no_data = (LinearLayout) findViewById(R.id.no_data);
        list.setVisibility(View.GONE);
        no_data.setVisibility(View.GONE);
        ((TextView)findViewById(R.id.tv_no_orders)).setText("无客户信息");
        floating_header = (TextView) findViewById(R.id.floating_header);
        // The handler is handed to the adapter so row taps come back as message 101.
        contactAdapter = new GroupChatContactsAdapter(this, alluserList, R.layout.em_row_contact_with_checkboxs, handler);
        list.setAdapter(contactAdapter);
        getData();
    }

    /**
     * With no new selection nothing happens: the screen stays open and no result is set.
     */
    public void save() {
        List<String> toBeAddMembers = getToBeAddMembers();
        if (toBeAddMembers.size() > 0) {
            setResult(RESULT_OK, new Intent().putExtra("newmembers", toBeAddMembers
                    .toArray(new String[toBeAddMembers.size()])));
            finish();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAction() {

    }

    /**
     * Only rows with choice_judge "2" that are chosen count, so existing members ("1") are never
     * returned again; a chosen contact with user id "42" becomes "user42".
     */
    private List<String> getToBeAddMembers() {
        List<String> members = new ArrayList<String>();
        int length = alluserList.size();
        for (int i = 0; i < length; i++) {
            String username = alluserList
                    .get(i).getUserid();
            if (alluserList
                    .get(i).getChoice_judge().equals("2")
                    && alluserList
                    .get(i).getIsChoose()) {
                members.add("user" + username);
            }
        }
        return members;
    }

    /**
     * 获取患者 *
     */
    private void getData() {
        alluserList.clear();
        List<DoctorrelationuserFBean> flist = new ArrayList<>();
        flist.clear();
        for (DoctorrelationuserFBean doctorrelationuserFBean : ulist) {
            doctorrelationuserFBean.setChoose(false);
            doctorrelationuserFBean.setChoice_judge("2");
            flist.add(doctorrelationuserFBean);
        }
        alluserList.addAll(flist);
        for (AudoctorsBean audoctorsBean : existingMembers) {
            for (int i = 0; i < alluserList.size(); i++) {
                if (audoctorsBean.getId().equals(alluserList.get(i).getUserid())) {
                    // A matching contact is pre-checked and marked "1", which keeps it out of
                    // getToBeAddMembers.
                    alluserList.get(i).setChoose(true);
                    alluserList.get(i).setChoice_judge("1");
                    alluserList.set(i, alluserList.get(i));
                }
            }
        }

        // The list shows when at least one contact exists; otherwise the "no customer" empty view
        // appears.
        if (alluserList.size() > 0) {
            list.setVisibility(View.VISIBLE);
            no_data.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
        }
        contactAdapter.notifyDataSetChanged();
        dismiss();
    }
}
