/*
 * Lists the user's chat groups, fetched page by page through HgroupfBean.getData, in a ListView
 * with an empty view, pull-to-refresh and load-more, and opens a group chat when a row reports a
 * tap through the shared handler. loadMode and page are shared by every reload path: refresh,
 * load-more, the create screen's result, onResume, incoming chat messages and two local broadcasts
 * all set them or call getData, whose callbacks read them when the response arrives. A chat-server
 * connection listener toggles an error bar through the same handler. The message listener lives
 * from onResume to onPause, while the receivers and connection listener live from initView to
 * onDestroy.
 */
package com.calvilio.service.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.jpushdemo.LocalBroadcastManager;
import com.google.gson.Gson;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.util.NetUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.calvilio.service.R;
import com.calvilio.service.adapter.UserChatGroupAdapter;
import com.calvilio.service.bean.HgroupfBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class UserChatGroupActivity extends BaseActivity {
    private LinearLayout no_data;
    private ListView content_view;
    private ConstraintLayout cl_click;
    private List<HgroupfBean> list = new ArrayList<>();
    private UserChatGroupAdapter adapter;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // 101 is not a switch case, so after starting the chat it falls to default and nothing
            // else runs; arg1 must be a valid index into the current list or get throws.
            if (msg.what == 101) {
                HgroupfBean bean = list.get(msg.arg1);
                // Sets the beinviteed flag to "0" before entering the chat, while the message and
                // broadcast paths below set it to "1".
                new PreferenceMap(UserChatGroupActivity.this).setBeinviteed("0");
                Intent intent = new Intent(UserChatGroupActivity.this, ChatActivity.class);
                intent.putExtra("chatType", 2);
                intent.putExtra("judge", "0");
                intent.putExtra("userId", bean.getGroupid());
                startActivity(intent);
            }
            switch (msg.what) {
                case 0:
                    onConnectionDisconnected();
                    break;
                case 1:
                    onConnectionConnected();
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * "1" means the next response replaces the list and "2" means it appends.
     * page starts at 1 and count is the page size sent with each
     * request, so after two load-mores page is 3.
     */
    private String loadMode = "1";
    private int page = 1;
    private int count = 10;
    private RefreshLayout refreshLayout;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver broadcastReceiver;
    private LocalBroadcastManager contactsChangedManager;
    private BroadcastReceiver contactsChangedReceiver;

    @Override
    public int getLayout() {
        return R.layout.activity_user_chat_group;
    }
    @Override
    public void initData() {

    }
    @Override
    public void initView() {
        headerLayout.showTitle("群聊");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerLayout.showRightImageButton(R.drawable.add, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The limit checks rows loaded so far, not a server count: with 2 rows the create
                // screen opens with request code 0, with 3 a toast is shown.
                if (list.size()<3){
                    Utils.startActivityForResult(UserChatGroupActivity.this, EstablishUserGroupChatActivity.class, 0);
                }else {
                    Utils.toast("群聊只能创建三个");
                }
            }
        });
        content_view = (ListView) findViewById(R.id.content_views);
        no_data = (LinearLayout) findViewById(R.id.no_data);
        // Both views start hidden until the first response decides which one to show.
        content_view.setVisibility(View.GONE);
        no_data.setVisibility(View.GONE);
        TextView tv_no_orders = findViewById(R.id.tv_no_orders);
        tv_no_orders.setText("无群聊信息");
        // getData fills this same list object in place and then notifies the adapter, so the field
        // is never reassigned.
        adapter = new UserChatGroupAdapter(this, list, R.layout.item_user_chat_group, handler);
        content_view.setAdapter(adapter);
        showLoads(this, "加载中");
        // This first request uses the initial loadMode "1" and page 1, and the loading dialog is
        // closed by dismiss() in whichever callback runs.
        getData("", new PreferenceMap(this).getId());
        refreshLayout = (RefreshLayout) findViewById(R.id.smartLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down restarts from page 1 in replace mode and clears the no-more-data state
                // so load-more can run again.
                loadMode = "1";
                page = 1;
                getData("", new PreferenceMap(UserChatGroupActivity.this).getId());
                refreshLayout.setNoMoreData(false);
            }
        });
        refreshLayout.setEnableAutoLoadMore(false);//是否启用列表惯性滑动到底部时自动加载更多
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableOverScrollBounce(false);//(1)控制惯性滑动时，是否Header和Footer跟随回弹
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is advanced before the request goes out, and stepped back if it fails.
                page += 1;
                loadMode = "2";
                getData("", new PreferenceMap(UserChatGroupActivity.this).getId());
            }
        });
        // Receivers and the connection listener are registered here and released in onDestroy.
        registerBroadcastReceiver();
        registerContactsChangedReceiver();
        EMClient.getInstance().addConnectionListener(connectionListener);
        // These views are looked up after the connection listener is added; the listener reaches
        // them only through handler messages, which are processed after initView returns.
        errorItemContainer = (LinearLayout) findViewById(R.id.fl_error_item);
        errorText = (TextView) findViewById(R.id.tv_connect_errormsg);
    }
    @Override
    public void initAction() {

    }
    protected void onConnectionConnected() {
        errorItemContainer.setVisibility(View.GONE);
    }

    /**
     * With a network present the bar says the chat server can't be reached; without one it reports
     * the network problem.
     */
    protected void onConnectionDisconnected() {
        errorItemContainer.setVisibility(View.VISIBLE);
        if (NetUtils.hasNetwork(this)) {
            errorText.setText(R.string.can_not_connect_chat_server_connection);
        } else {
            errorText.setText(R.string.the_current_network);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                // Reloads after a group is created; unlike the other reload paths it does not
                // reset loadMode or page, so it requests whatever page and mode were last set.
                getData("", new PreferenceMap(this).getId());
            }
        }
    }
    /**
     * page and count are sent as strings. The callbacks read loadMode when the response arrives,
     * not when the request left, so a mode change in between decides replace or append.
     */
    public void getData(String search, String id) {
        HgroupfBean groupBean = new HgroupfBean();
        groupBean.getData(search, id, String.valueOf(page), String.valueOf(count), new ICallBack() {
            @Override
            public void onSuccess(String result) {
                HgroupfBean bean = new Gson().fromJson(result, HgroupfBean.class);
                // Replace mode clears first, so a page-1 response of 4 groups leaves exactly 4
                // rows; append mode keeps them, so 10 rows plus a page-2 response of 3 gives 13.
                if (loadMode.equals("1")) {
                    list.clear();
                }
                list.addAll(bean.getInfo().getList());
                if (list.size() > 0) {
                    content_view.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                } else {
                    content_view.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }
                // Both finish calls run because the request may come from either gesture;
                // refreshLayout is assigned just after the first getData in initView, hence the
                // null check.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                adapter.notifyDataSetChanged();
                dismiss();
            }

            @Override
            public void onError(String erroe) {
                Utils.toast(erroe);
                // Entries already in the list are kept, and stay shown.
                if (loadMode.equals("2")) {
                    // Undoes the advance made in onLoadMore: a failed request for page 3 leaves
                    // page at 2, so the next load-more asks for 3 again.
                    page -= 1;
                }
                if (list.isEmpty()) {
                    content_view.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                dismiss();
            }

            @Override
            public void onDropline(String data) {
                Utils.toast(data);
                if (loadMode.equals("2")) {
                    page -= 1;
                }
                if (list.isEmpty()) {
                    content_view.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }
                if (refreshLayout != null) {
                    // Passing false finishes both gestures as failed, whereas onError finishes
                    // them as successful.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                }
                dismiss();
            }
        });
    }
    /**
     * Set to true when the connection drops with one of the conflict codes; no error bar is shown
     * in that case.
     */
    protected boolean isConflict;
    protected boolean hidden;
    //网络异常提示条
    private LinearLayout errorItemContainer;
    private TextView errorText;
    /**
     * Connection callbacks only post message 0 or 1 to handler, leaving the view changes to
     * handleMessage.
     */
    protected EMConnectionListener connectionListener = new EMConnectionListener() {

        @Override
        public void onDisconnected(int error) {
            // these error codes mark a conflict instead of a plain disconnect
            if (error == EMError.USER_REMOVED || error == EMError.USER_LOGIN_ANOTHER_DEVICE || error == EMError.SERVER_SERVICE_RESTRICTED || error == EMError.USER_KICKED_BY_CHANGE_PASSWORD || error == EMError.USER_KICKED_BY_OTHER_DEVICE) {
                isConflict = true;
            } else {
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onConnected() {
            handler.sendEmptyMessage(1);
        }
    };
    /**
     * Registered in onResume and removed in onPause, so these reloads happen only while the screen
     * is in the foreground; each one restarts at page 1 in replace mode.
     */
    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // Incoming messages set the flag to "1" and play a tone or vibration for each message
            // before the reload.
            new PreferenceMap(UserChatGroupActivity.this).setBeinviteed("1");
            for (EMMessage message : messages) {
                DemoHelper.getInstance().getNotifier().vibrateAndPlayTone(message);
            }
            loadMode = "1";
            page = 1;
            getData("", new PreferenceMap(UserChatGroupActivity.this).getId());
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            // Command messages, like recalls below, set the flag to "0" instead of "1" before
            // reloading.
            new PreferenceMap(UserChatGroupActivity.this).setBeinviteed("0");
            loadMode = "1";
            page = 1;
            getData("", new PreferenceMap(UserChatGroupActivity.this).getId());
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
            new PreferenceMap(UserChatGroupActivity.this).setBeinviteed("0");
            loadMode = "1";
            page = 1;
            getData("", new PreferenceMap(UserChatGroupActivity.this).getId());
        }
    };
    /**
     * Group and contact change broadcasts both set the flag to "1" and trigger a full reload from
     * page 1.
     */
    private void registerBroadcastReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_group_changed");
        intentFilter.addAction("action_contact_changed");
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                new PreferenceMap(UserChatGroupActivity.this).setBeinviteed("1");
                loadMode = "1";
                page = 1;
                getData("", new PreferenceMap(UserChatGroupActivity.this).getId());
            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }
    /**
     * A second receiver for one more action, behaving the same as the one above.
     */
    private void registerContactsChangedReceiver() {
        contactsChangedManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_contact_changeds");
        contactsChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                new PreferenceMap(UserChatGroupActivity.this).setBeinviteed("1");
                loadMode = "1";
                page = 1;
                getData("", new PreferenceMap(UserChatGroupActivity.this).getId());
            }
        };
        contactsChangedManager.registerReceiver(contactsChangedReceiver, intentFilter);
    }
    private void unregisterBroadcastReceiver() {
        // The receiver and its manager are assigned together, so a non-null receiver means the
        // manager is set as well.
        if (broadcastReceiver != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }
    private void unregisterContactsChangedReceiver() {
        if (contactsChangedReceiver != null) {
            contactsChangedManager.unregisterReceiver(contactsChangedReceiver);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads from page 1, dropping rows added by earlier
        // load-mores.
        loadMode = "1";
        page = 1;
        getData("", new PreferenceMap(this).getId());
        DemoHelper.getInstance().pushActivity(this);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().removeConnectionListener(connectionListener);
        // Unregister failures are printed and ignored so onDestroy still completes.
        try {
            unregisterBroadcastReceiver();
            unregisterContactsChangedReceiver();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the listener added in onResume, matching the pushActivity there with popActivity
        // below.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        DemoHelper.getInstance().popActivity(this);
    }
}
