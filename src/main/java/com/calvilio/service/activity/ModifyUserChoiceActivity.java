/*
 * Shows the speciality names fetched from the server as tickable rows, pre-ticks those already in
 * the stored user's comma-separated specialities, and saves the ticked set back to the user's
 * profile. initView reads the user from PreferenceMap, wires the header buttons and the adapter,
 * then starts the fetch. The handler flips a row's tick when it receives what 101 with the row
 * index in arg1. The Save button joins the ticked names and sends the whole user record through
 * MessageBean.update. slist is the one list that the fetch fills, the handler edits and save
 * reads, and the adapter is built over it. A successful save returns RESULT_OK to the caller and
 * closes the screen.
 */
package com.calvilio.service.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calvilio.service.R;
import com.calvilio.service.adapter.ModifyUserChoiceAdapter;
import com.calvilio.service.bean.MessageBean;
import com.calvilio.service.bean.SpecialitielistBean;
import com.calvilio.service.bean.UserBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModifyUserChoiceActivity extends BaseActivity {
    /**
     * Loaded once in initView; save edits this same object and sends it, so fields not touched
     * here go out with their stored values.
     */
    private UserBean user;
    private ListView content_view;
    private LinearLayout no_data;
    private TextView tv_no_orders;
    /**
     * Filled in place with clear and add and never reassigned, since this instance is the one
     * handed to the adapter.
     */
    private List<SpecialitielistBean> slist = new ArrayList<>();
    private ModifyUserChoiceAdapter adapter;

    @Override
    public int getLayout() {
        return R.layout.activity_modify_user_choice;
    }

    @Override
    public void initView() {
        // user must be set before getSpecialitielist runs, because its success callback reads
        // user.getSpecialities().
        user = new PreferenceMap(this).getUser();
        headerLayout.showTitle("专业领域");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerLayout.showRightTextButton2("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        content_view = (ListView) findViewById(R.id.content_view);
        no_data = (LinearLayout) findViewById(R.id.no_data);
        tv_no_orders = (TextView) findViewById(R.id.tv_no_orders);
        tv_no_orders.setText("没有专业领域信息");
        adapter = new ModifyUserChoiceAdapter(this, slist, R.layout.item_modify_user_choice, handler);
        content_view.setAdapter(adapter);

        // Both the list and the empty view stay hidden until a fetch callback picks one of them.
        no_data.setVisibility(View.GONE);
        content_view.setVisibility(View.GONE);
        showLoads(this, "加载中");
        getSpecialitielist();
    }

    @Override
    public void initData() {

    }

    /**
     * Builds a comma-joined string of the chosen names in list order. For example, chosen "A" and
     * "C" give "A,C". If nothing is chosen, it stays null and null is what gets stored and sent.
     */
    private void save() {
        String specialities = null;
        for (SpecialitielistBean s : slist) {
            if (s.getChoice()) {
                if (Utils.isEmpty(specialities)) {
                    specialities = s.getSpecialitiename();
                } else {
                    specialities = specialities + "," + s.getSpecialitiename();
                }
            }
        }

        user.setSpecialities(specialities);
        // Saving specialities also blanks the four department fields, so the update sends them as
        // empty strings whatever they held before.
        user.setBigdepartmentid("");
        user.setBigdepartmentname("");
        user.setSmalldepartmentid("");
        user.setSmalldepartmentname("");
        showLoads(this, "修改中");
        update(user);
    }

    @Override
    public void initAction() {

    }

    /**
     * Sends every field of bean in one request, then parses the reply for its message and shows it
     * as a toast. On success the result is RESULT_OK with an empty intent and the screen finishes.
     * On error or drop-line the screen stays open with the ticks as they were, so Save can be
     * pressed again.
     */
    public void update(final UserBean bean) {
        MessageBean mb = new MessageBean();
        mb.update(bean.getDoctorname(), bean.getProfessionalid(), bean.getProfessionalname(),
                bean.getHospitalid(), bean.getHospitalname(), bean.getSmalldepartmentid(), bean.getSmalldepartmentname(),
                bean.getBigdepartmentid(), bean.getBigdepartmentname(), bean.getSex(), bean.getEmail(),
                bean.getSpecialty(), bean.getBriefing(), bean.getEducational(), bean.getPhoto(),
                bean.getEmploymenttime(), bean.getAge(), bean.getId(), bean.getRegistration_id(), bean.getSetfriends(), bean.getProfessional(), bean.getSpecialities(), bean.getRegistration_id2()
                , new ICallBack() {
                    @Override
                    public void onSuccess(String result) {
                        MessageBean mb = new Gson().fromJson(result, MessageBean.class);
                        Utils.toast(mb.getMessage());
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        ModifyUserChoiceActivity.this.finish();
                        dismiss();
                    }

                    @Override
                    public void onError(String msg) {
                        Utils.toast(msg);
                        dismiss();

                    }


                    @Override
                    public void onDropline(String msg) {
                        Utils.toast(msg);
                        dismiss();
                    }
                });
    }

    private void getSpecialitielist() {
        // Both arguments are empty strings; the reply's info list becomes the rows.
        new SpecialitielistBean().getData("", "", new ICallBack() {
            @Override
            public void onSuccess(String result) {
                SpecialitielistBean reply = new Gson().fromJson(result, SpecialitielistBean.class);
                slist.clear();

                // Each row's tick is recomputed from the stored string. For example, "A,B" splits
                // into A and B, so rows named A and B load ticked and C does not. Names are
                // compared exactly, so a stored "A, B" would not tick B because of the space. An
                // empty or null stored value ticks nothing.
                for (int i = 0; i < reply.getInfo().getList().size(); i++) {
                    SpecialitielistBean sb = reply.getInfo().getList().get(i);
                    // The user's current specialities load ticked, so saving keeps them unless
                    // they are unticked on this screen.
                    sb.setChoice(!Utils.isEmpty(user.getSpecialities()) && Arrays.asList(user.getSpecialities().split(",")).contains(sb.getSpecialitiename()));
                    slist.add(sb);
                }

                // An empty list shows no_data, as onError and onDropline do.
                if (slist.size() > 0) {
                    no_data.setVisibility(View.GONE);
                    content_view.setVisibility(View.VISIBLE);
                } else {
                    content_view.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                dismiss();
            }

            @Override
            public void onError(String msg) {
                Utils.toast(msg);
                content_view.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
                dismiss();

            }

            @Override
            public void onDropline(String msg) {
                Utils.toast(msg);
                content_view.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
                dismiss();

            }
        });
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Arrives with the tapped row's index in arg1; flips that row's choice and
                // redraws. Only save reads the ticks, so nothing is sent to the server until then.
                case 101:
                    SpecialitielistBean sbb = slist.get(msg.arg1);
                    if (sbb.getChoice()) {
                        sbb.setChoice(false);
                    } else {
                        sbb.setChoice(true);
                    }
                    slist.set(msg.arg1, sbb);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
