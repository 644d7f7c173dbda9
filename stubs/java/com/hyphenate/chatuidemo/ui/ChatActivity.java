// Stand-in for the IM demo's ChatActivity: a plain chat screen over the in-process IM stand-in (messages, text box, 发送; 群详情 for a group).
package com.hyphenate.chatuidemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvilio.service.activity.GroupDetailsActivity;
import com.calvilio.service.base.Contains;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.utils.Utils;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.util.DateUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ChatActivity extends EaseBaseActivity {
    public static ChatActivity activityInstance;
    public static String toChatUsername;

    private boolean group;
    private String judge;
    private EMConversation conversation;
    private TextView title;
    private Button details;
    private EditText input;
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        toChatUsername = getIntent().getStringExtra("userId");
        group = getIntent().getIntExtra("chatType", 1) == 2;
        judge = getIntent().getStringExtra("judge");
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                group ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout top = new LinearLayout(this);
        title = new TextView(this);
        title.setTextSize(18);
        title.setText(toChatUsername);
        top.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        details = new Button(this);
        details.setText("群详情");
        details.setVisibility(group ? View.VISIBLE : View.GONE);
        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatActivity.this, GroupDetailsActivity.class);
                intent.putExtra("groupId", toChatUsername);
                intent.putExtra("judge", judge == null ? "0" : judge);
                startActivity(intent);
            }
        });
        top.addView(details);
        root.addView(top);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bottom = new LinearLayout(this);
        input = new EditText(this);
        input.setHint("请输入消息");
        bottom.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        bottom.addView(send);
        root.addView(bottom);
        setContentView(root);

        if (group) {
            EMGroup g = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            if (g != null) {
                title.setText(g.getGroupName());
            } else {
                details.setEnabled(false);
                registerGroup();
            }
        }
        showMessages();
    }

    /** The app server creates the IM group; the in-process registry learns its name and owner from the server's group record. */
    private void registerGroup() {
        // If no entry in the server's list has this group id, the group stays unregistered, the
        // title keeps the id and 群详情 stays disabled; a reply without info or list lands in the
        // catch and only shows a toast.
        OkGo.post(Contains.HGROUPF).tag(this)
                .params("groupid", toChatUsername)
                .params("doctorid", "")
                .params("page", "")
                .params("count", "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONArray list = new JSONObject(s).getJSONObject("info").getJSONArray("list");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject o = list.getJSONObject(i);
                                if (toChatUsername.equals(o.optString("groupid"))) {
                                    EMGroup g = EMClient.getInstance().groupManager().createGroup(toChatUsername,
                                            o.optString("title"), o.optString("doctorid"));
                                    title.setText(g.getGroupName());
                                    details.setEnabled(true);
                                    return;
                                }
                            }
                            Utils.toast("群组不存在");
                        } catch (Exception e) {
                            Utils.toast("群组信息获取失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Utils.toast("网络连接失败");
                    }
                });
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (Utils.isEmpty(text)) {
            Utils.toast("请输入消息内容");
            return;
        }
        EMMessage message = new EMMessage(EMClient.getInstance().getCurrentUser(), toChatUsername, group, text);
        message.setAttribute("userName", new PreferenceMap(this).getDoctorname());
        message.setAttribute("userAvatar", new PreferenceMap(this).getPhoto());
        EMClient.getInstance().chatManager().sendMessage(message);
        if (message.status() == EMMessage.Status.FAIL) {
            Utils.toast("发送失败");
        }
        input.setText("");
        showMessages();
    }

    private void showMessages() {
        conversation.markAllMessagesAsRead();
        rows.clear();
        for (EMMessage m : conversation.getAllMessages()) {
            String who = m.direct() == EMMessage.Direct.SEND ? "我" : m.getFrom();
            String failed = m.status() == EMMessage.Status.FAIL ? " (发送失败)" : "";
            String time = DateUtils.getTimestampString(new Date(m.getMsgTime())).replace("AM", "上午").replace("PM", "下午");
            rows.add(who + "  " + time + failed + "\n" + m.getText());
        }
        adapter.notifyDataSetChanged();
    }

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMessages();
                }
            });
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        showMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.cancelTag(this);
        if (activityInstance == this) {
            activityInstance = null;
            toChatUsername = null;
        }
    }

    public String getToChatUsername() {
        return toChatUsername;
    }
}
