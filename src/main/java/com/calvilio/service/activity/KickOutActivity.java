/*
 * Shows the users passed in the "data" extra as checkable rows and returns the IDs of the checked
 * ones to the caller. initView reads the extra, sets up the header and binds a KickOutAdapter to
 * alluserList and the handler, then getData resets every row to unchecked. Row taps reach the
 * handler as message 101, which flips that row's choose flag. save turns the checked rows into a
 * "newmembers" string array and returns it with RESULT_OK.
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
import com.calvilio.service.adapter.KickOutAdapter;
import com.calvilio.service.bean.AudoctorsBean;
import com.calvilio.service.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class KickOutActivity extends BaseActivity {

	private ListView list;
	private KickOutAdapter contactAdapter;
	private TextView floating_header;
	private LinearLayout no_data;
	/**
	 * Backing list shared by reference with contactAdapter; it is filled in place, so
	 * notifyDataSetChanged is enough to redraw it.
	 */
	private List<AudoctorsBean> alluserList = new ArrayList<AudoctorsBean>();

	/**
	 * Handed to KickOutAdapter in initView. Message 101 carries the row index in arg1 and inverts
	 * that row's choose flag, so two taps on one row return it to unchecked. Other message codes
	 * are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				AudoctorsBean demo = alluserList.get(msg.arg1);
				if (demo.getChoose()) {
					demo.setChoose(false);
				} else {
					demo.setChoose(true);
				}
				alluserList.set(msg.arg1, demo);
				contactAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

		}
	};

	private List<AudoctorsBean> passedUsers = new ArrayList<>();

	@Override
	public int getLayout() {
		return R.layout.activity_group_chat_contacts;
	}

	@Override
	public void initView() {
		// Replaces the empty default list with the serialized list from the launching Intent. This
		// must happen before getData, which iterates it.
		passedUsers = (List<AudoctorsBean>) getIntent().getSerializableExtra("data");

		headerLayout.showTitle("踢出联系人");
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

		list = (ListView) findViewById(R.id.list);
		no_data = (LinearLayout) findViewById(R.id.no_data);

		list.setVisibility(View.GONE);
		no_data.setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_no_orders)).setText("无客户信息");

		floating_header = (TextView) findViewById(R.id.floating_header);
		// The adapter receives the handler so that row toggles come back as message 101 instead of
		// changing the beans directly.
		contactAdapter = new KickOutAdapter(this, alluserList, R.layout.em_row_contact_with_checkboxs, handler);
		list.setAdapter(contactAdapter);

		getData();
	}

	@Override
	public void initData() {

	}

	@Override
	public void initAction() {

	}

	/**
	 * The activity returns a result only when at least one row is checked. With none checked it
	 * shows a toast and stays open.
	 */
	public void save() {
		List<String> selectedMembers = getSelectedMembers();
		if (selectedMembers.size() > 0) {
			setResult(RESULT_OK, new Intent().putExtra("newmembers", selectedMembers.toArray(new String[selectedMembers.size()])));
			finish();
		} else {
			Utils.toast("请选择好友");
		}
	}

	/**
	 * Prefixes each checked bean's ID with "user" and keeps list order; for example, checked IDs 7
	 * and 9 give ["user7", "user9"].
	 */
	private List<String> getSelectedMembers() {
		List<String> members = new ArrayList<String>();
		int length = alluserList.size();
		for (int i = 0; i < length; i++) {
			String username = alluserList.get(i).getId();
			if (alluserList.get(i).getChoose()) {
				members.add("user" + username);
			}
		}
		return members;
	}

	/**
	 * Mutates the passed beans themselves, clearing choose and setting choice_judge to "2", then
	 * shows either the list or the empty view by count. It ends with dismiss().
	 */
	private void getData() {
		alluserList.clear();
		List<AudoctorsBean> dlist = new ArrayList<AudoctorsBean>();
		dlist.clear();
		for (AudoctorsBean demoModel : passedUsers) {
			demoModel.setChoose(false);
			demoModel.setChoice_judge("2");
			dlist.add(demoModel);
		}
		alluserList.addAll(dlist);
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
