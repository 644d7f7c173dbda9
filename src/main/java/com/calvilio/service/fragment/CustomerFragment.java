/*
 * Shows a paged, pull-to-refresh list of customers for the id stored in PreferenceMap, backed by a
 * local table that mirrors the last fetched rows, plus a banner while the chat connection is down.
 * onResume, onHiddenChanged and the refresh layout's gestures set page and loadMode and then call
 * getData, whose callbacks rewrite list, the local table and which of the list or empty view is
 * visible. The adapter shares the list instance and reports row taps through handler, which also
 * receives connection events from connectionListener, so those view changes run on the handler's
 * thread. The callbacks read page and loadMode when the response arrives, so both must be set
 * before each getData call.
 */
package com.calvilio.service.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.util.NetUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.calvilio.service.R;
import com.calvilio.service.activity.BaseActivity;
import com.calvilio.service.activity.CustomerDetailsActivity;
import com.calvilio.service.activity.MainActivity;
import com.calvilio.service.activity.UserChatGroupActivity;
import com.calvilio.service.adapter.CustomerAdapter;
import com.calvilio.service.bean.DoctorrelationuserFBean;
import com.calvilio.service.db.DoctorrelationuserDao;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class CustomerFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated once and reused each time the fragment's view is re-created; onDestroyView detaches
     * it so it can be returned again.
     */
    private View view;
    /**
     * Built over the same list object, so clearing or adding to list and then calling
     * notifyDataSetChanged is what updates the rows; assigning a new list to the field would leave
     * the adapter showing the old one.
     */
    public CustomerAdapter adapter;
    private List<DoctorrelationuserFBean> list = new ArrayList<>();
    private ListView content_view;
    private LinearLayout errorItemContainer;
    private TextView errorText;
    /**
     * "1" makes the next successful fetch replace both list and the local table; "2" makes it
     * append to both.
     */
    private String loadMode = "1";
    /**
     * One-based page sent to the server; set to 1 before every replacing fetch and raised by one
     * for each load-more.
     */
    private int page = 1;
    /**
     * Page size sent with every request.
     */
    private int count = 10;
    private ImageView iv_good_friend, unread_msg_number;
    private LinearLayout no_data;
    private TextView tv_no_orders;
    private RefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            // Inflating with no parent lets the cached view be attached to whichever container is
            // current.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_customer, null);
        }
        // Runs on every view creation, so view lookups, listeners and the adapter are rebuilt each
        // time.
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initView adds it again when the view is created again.
        EMClient.getInstance().removeConnectionListener(connectionListener);

        // A view can have only one parent, so the cached view must leave its old container before
        // onCreateView returns it again.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Last value passed to onHiddenChanged; it starts false, so the first onResume loads data.
     */
    protected boolean hidden;
    /**
     * Set only by connectionListener for account-level disconnects and never cleared in this
     * class; while true, showing the fragment no longer reloads, though onResume still does.
     */
    protected boolean isConflict;
    protected void initView() {
        EMClient.getInstance().addConnectionListener(connectionListener);
        errorItemContainer = view.findViewById(R.id.fl_error_item);
        errorText = view.findViewById(R.id.tv_connect_errormsg);
        iv_good_friend = view.findViewById(R.id.iv_good_friend);
        iv_good_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps that follow too quickly on an earlier one.
                if (Utils.isNotFastClick()) {
                    if (DemoHelper.getInstance().isLoggedIn()) {
                        Utils.goActivity(getActivity(), UserChatGroupActivity.class);
                    } else {
                        new MainActivity().loginhx();
                    }
                }
            }
        });
        unread_msg_number = view.findViewById(R.id.unread_msg_number);
        content_view = view.findViewById(R.id.content_view);
        no_data = view.findViewById(R.id.no_data);
        // Both the list and the empty view stay hidden until the first response decides which one
        // to show.
        content_view.setVisibility(View.GONE);
        no_data.setVisibility(View.GONE);
        tv_no_orders = view.findViewById(R.id.tv_no_orders);
        tv_no_orders.setText("无客户信息");
        // The adapter receives handler so that a row tap comes back as message 101 with the row's
        // index.
        adapter = new CustomerAdapter(getActivity(), list, R.layout.item_customer, handler);
        content_view.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.smartLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadMode = "1";
                page = 1;
                // A pull-to-refresh restarts at page 1 and replaces the rows; status "2" skips the
                // cache comparison.
                getData("", "", "", "", "2");
                // Clears any no-more-data state so load-more is offered again after the refresh.
                refreshLayout.setNoMoreData(false);
            }
        });
        refreshLayout.setEnableAutoLoadMore(false);//关闭自动加载功能
        refreshLayout.setEnableOverScrollDrag(false);//禁止越界拖动
        refreshLayout.setEnableOverScrollBounce(false);//关闭越界回弹功能
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more asks for the next page and appends it rather than replacing the list.
                // A failed load-more moves page back, so the next one asks for the same page.
                page = page + 1;
                loadMode = "2";
                getData("", "", "", "", "2");
            }
        });

    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 is the tapped row's index into list; that row's bean goes to the details screen
            // under the key "Value".
            if (msg.what == 101) {
                DoctorrelationuserFBean fbean = list.get(msg.arg1);
                Intent intent = new Intent(getActivity(), CustomerDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Value", fbean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            // Messages 0 and 1 are posted by connectionListener.
            switch (msg.what) {
                case 0:
                    onConnectionDisconnected();
                    break;
                case 1:
                    onConnectionConnected();
                    break;
            }
        }
    };
    /**
     * Connection events are not handled here directly but forwarded to handler, so banner changes
     * happen on the handler's thread.
     */
    protected EMConnectionListener connectionListener = new EMConnectionListener() {

        @Override
        public void onDisconnected(int error) {
            // These five errors are treated as the account being removed or displaced: only
            // isConflict is set and no banner is shown.
            if (error == EMError.USER_REMOVED || error == EMError.USER_LOGIN_ANOTHER_DEVICE || error == EMError.SERVER_SERVICE_RESTRICTED
                    || error == EMError.USER_KICKED_BY_CHANGE_PASSWORD || error == EMError.USER_KICKED_BY_OTHER_DEVICE) {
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

    protected void onConnectionConnected() {
        // The banner views are null until initView has run, so an event arriving before that is
        // ignored.
        if (errorItemContainer != null) {
            errorItemContainer.setVisibility(View.GONE);
        }
    }

    protected void onConnectionDisconnected() {
        if (errorItemContainer != null) {
            errorItemContainer.setVisibility(View.VISIBLE);
            // The banner text tells apart having no network at all from having a network that
            // cannot reach the chat server.
            if (NetUtils.hasNetwork(getActivity())) {
                errorText.setText(R.string.can_not_connect_chat_server_connection);
            } else {
                errorText.setText(R.string.the_current_network);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // A shown fragment reloads page 1 with the cache comparison, unless an account conflict
        // was reported.
        if (!hidden && !isConflict) {
            loadMode = "1";
            page = 1;
            getData("", "", "", "", "1");
        }
        // The invite badge is updated whether or not data is reloaded.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the fragment is hidden, loading is left to onHiddenChanged when it is shown again.
        if (!hidden) {
            loadMode = "1";
            page = 1;
            getData("", "", "", "", "1");
        }
        refresh();
    }

    public void refresh() {
        if (unread_msg_number != null) {
            // The badge is shown only when the stored invite flag is exactly "1".
            if (new PreferenceMap(getActivity()).getBeinviteed().equals("1")) {
                unread_msg_number.setVisibility(View.VISIBLE);
            } else {
                unread_msg_number.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With status "1" and a non-empty local table, a server page whose rows equal the cached rows
     * is taken as unchanged, and the cached rows are shown instead. Otherwise, and
     * always for status "2", this response's rows are stored in the local table, which is cleared
     * first when page 1 is loaded.
     */
    private void getData(String id, String userid, String raletiontype, String nickname, String status) {
        // Used only to send the request; each response is parsed into a separate bean.
        DoctorrelationuserFBean fbean = new DoctorrelationuserFBean();
        // Read once, before the request is sent; the status "1" callback compares against this
        // snapshot, not against the table as it is when the response arrives.
        List ulist = DoctorrelationuserDao.getInstance().getDoctorrelationuser();
        if (status.equals("1")) {
            // With an empty table there is nothing to compare, so the response is stored as it
            // would be for status "2".
            if (ulist.size() > 0) {
                // The four filter arguments are forwarded as given (every caller here passes empty
                // strings), along with the stored id and page and count as strings.
                fbean.getData(id, new PreferenceMap(getActivity()).getId(), userid, raletiontype, nickname, String.valueOf(page), String.valueOf(count), new ICallBack() {
                    @Override
                    public void onSuccess(String s) {
                        DoctorrelationuserFBean bean = new Gson().fromJson(s, DoctorrelationuserFBean.class);
                        // For example, with the same 10 rows cached and returned, the cache is
                        // displayed. With 10 cached and 7 returned, or 10 other rows returned, the
                        // server rows are stored and shown.
                        if (new Gson().toJson(ulist).equals(new Gson().toJson(bean.getInfo().getList()))) {
                            // The cached rows replace list, and the table is left as it is.
                            list.clear();
                            list.addAll(ulist);
                        } else {
                            // loadMode is read when the response arrives, so a gesture that
                            // changes it while the request is in flight decides whether this
                            // response replaces or appends.
                            if (loadMode.equals("1")) {
                                list.clear();
                                DoctorrelationuserDao.getInstance().deleteAllDoctorrelationuser();
                            }
                            DoctorrelationuserDao.getInstance().insertDoctorrelationuser(bean.getInfo().getList());
                            list.addAll(bean.getInfo().getList());
                        }
                        adapter.notifyDataSetChanged();
                        // An empty result after a replacing fetch shows the empty view instead of
                        // the list.
                        if (list.size() > 0) {
                            content_view.setVisibility(View.VISIBLE);
                            no_data.setVisibility(View.GONE);
                        } else {
                            content_view.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        }
                        if (refreshLayout != null) {
                            // Both are finished because the callback cannot tell whether a refresh
                            // or a load-more started the request.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                        // Every success, error and dropline path ends by calling
                        // BaseActivity.dismiss.
                        BaseActivity.dismiss();
                    }

                    @Override
                    public void onError(String s) {
                        Utils.toast(s);
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                        // A failed fetch hides the list only when it holds no rows.
                        if (list.isEmpty()) {
                            content_view.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        }
                        BaseActivity.dismiss();
                    }

                    @Override
                    public void onDropline(String s) {
                        Utils.toast(s);
                        if (refreshLayout != null) {
                            // Passing false marks the refresh or load-more as failed in the
                            // refresh layout.
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                        }
                        if (list.isEmpty()) {
                            content_view.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        }
                        BaseActivity.dismiss();
                    }
                });
            } else {
                // First fetch with an empty local table: rows are stored without comparison.
                fbean.getData(id, new PreferenceMap(getActivity()).getId(), userid, raletiontype, nickname, String.valueOf(page), String.valueOf(count), new ICallBack() {
                    @Override
                    public void onSuccess(String s) {
                        DoctorrelationuserFBean bean = new Gson().fromJson(s, DoctorrelationuserFBean.class);
                        if (loadMode.equals("1")) {
                            list.clear();
                            DoctorrelationuserDao.getInstance().deleteAllDoctorrelationuser();
                        }
                        DoctorrelationuserDao.getInstance().insertDoctorrelationuser(bean.getInfo().getList());
                        list.addAll(bean.getInfo().getList());
                        adapter.notifyDataSetChanged();
                        if (list.size() > 0) {
                            content_view.setVisibility(View.VISIBLE);
                            no_data.setVisibility(View.GONE);
                        } else {
                            content_view.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        }
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                        BaseActivity.dismiss();
                    }

                    @Override
                    public void onError(String s) {
                        Utils.toast(s);
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                        if (list.isEmpty()) {
                            content_view.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        }
                        BaseActivity.dismiss();
                    }

                    @Override
                    public void onDropline(String s) {
                        Utils.toast(s);
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                        }
                        if (list.isEmpty()) {
                            content_view.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        }
                        BaseActivity.dismiss();
                    }
                });
            }
        } else {
            // Status "2", used by both gestures: rows are always stored, replacing or appending
            // according to loadMode.
            fbean.getData(id, new PreferenceMap(getActivity()).getId(), userid, raletiontype, nickname, String.valueOf(page), String.valueOf(count), new ICallBack() {
                @Override
                public void onSuccess(String s) {
                    DoctorrelationuserFBean bean = new Gson().fromJson(s, DoctorrelationuserFBean.class);
                    if (loadMode.equals("1")) {
                        list.clear();
                        DoctorrelationuserDao.getInstance().deleteAllDoctorrelationuser();
                    }
                    DoctorrelationuserDao.getInstance().insertDoctorrelationuser(bean.getInfo().getList());
                    list.addAll(bean.getInfo().getList());
                    adapter.notifyDataSetChanged();
                    if (list.size() > 0) {
                        content_view.setVisibility(View.VISIBLE);
                        no_data.setVisibility(View.GONE);
                    } else {
                        content_view.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                    BaseActivity.dismiss();
                }

                @Override
                public void onError(String s) {
                    Utils.toast(s);
                    // Only this branch moves page back; the status "1" branches need no rollback
                    // because their callers set page to 1 just before.
                    if (loadMode.equals("2")) {
                        page = page - 1;
                    }
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                    if (list.isEmpty()) {
                        content_view.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                    BaseActivity.dismiss();
                }

                @Override
                public void onDropline(String s) {
                    Utils.toast(s);
                    if (loadMode.equals("2")) {
                        page = page - 1;
                    }
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                    if (list.isEmpty()) {
                        content_view.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                    BaseActivity.dismiss();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

}
