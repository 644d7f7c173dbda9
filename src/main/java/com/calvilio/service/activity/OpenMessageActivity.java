/*
 * Shows the public messages list, fetched ten at a time, and opens a message's detail screen after
 * posting that message's id to the server. page, count and loadMode are shared between the refresh
 * and load-more listeners and the fetch callbacks. Refresh sets page 1 and mode "1" so the reply
 * replaces the list; load-more advances page and sets mode "2" so the reply is appended. A row tap
 * arrives on the handler as what 101 with the index in arg1 and goes to addReadSum. addReadSum
 * opens the detail screen only when the reply's ret is "success".
 */
package com.calvilio.service.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.obrobex.currencyframe.view.HeaderViewLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.calvilio.service.R;
import com.calvilio.service.adapter.OpenMessageAdapter;
import com.calvilio.service.base.Contains;
import com.calvilio.service.bean.LeavingAMessageBean;
import com.calvilio.service.bean.MessageBean;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class OpenMessageActivity extends BaseActivity {
    private ListView content_view;
    private LinearLayout no_data;
    private TextView tv_no_orders;
    private OpenMessageAdapter adapter;
    private RefreshLayout refreshLayout;
    private int count = 10;
    /**
     * Read by the callbacks, not sent with the request: "1" means replace the list with the reply,
     * "2" means append it.
     */
    private String loadMode = "1";
    private int page = 1;
    private List<LeavingAMessageBean> list = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_open_message;
    }

    @Override
    public void initView() {
        // The header is looked up here and assigned to the inherited headerLayout field before any
        // of the calls below use it.
        headerLayout = (HeaderViewLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("公开留言");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        no_data = (LinearLayout) findViewById(R.id.no_data);
        tv_no_orders = (TextView) findViewById(R.id.tv_no_orders);
        tv_no_orders.setText("无工作烦恼数据");
        content_view = (ListView) findViewById(R.id.content_view);
        adapter = new OpenMessageAdapter(this, list, R.layout.item_open_message, handler);
        content_view.setAdapter(adapter);

        // Both views stay hidden until the first reply picks one.
        no_data.setVisibility(View.GONE);
        content_view.setVisibility(View.GONE);
        refreshLayout = (RefreshLayout) findViewById(R.id.smartLayout);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // For example, after pages 1 to 3 are shown (30 rows), a refresh fetches only page
                // 1 and replaces all 30 rows with its 10.
                loadMode = "1";
                page = 1;
                getData();
                refreshlayout.setNoMoreData(false);
            }
        });

        // Load-more runs only on the user's pull, not automatically at the end of the list, and
        // over-scroll drag and bounce are off.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is advanced before the request and stepped back on failure, so the next
                // load-more asks for the failed page again.
                page++;
                loadMode = "2";
                getData();
            }
        });
        showLoads(this, "加载中");
        getData();
    }

    private void getData() {
        LeavingAMessageBean messageBean = new LeavingAMessageBean();
        messageBean.getData("", "", "", String.valueOf(page), String.valueOf(count), Contains.OPENMESSAGEF, new ICallBack() {
            @Override
            public void onSuccess(String result) {
                LeavingAMessageBean bean = new Gson().fromJson(result, LeavingAMessageBean.class);
                // A mode-1 reply replaces the rows, and a mode-2 reply adds its rows after the
                // current ones. An empty page in mode 2 changes nothing but still ends the
                // load-more.
                if ("1".equals(loadMode)) {
                    list.clear();
                    list.addAll(bean.getInfo().getList());
                }
                if ("2".equals(loadMode)) {
                    list.addAll(bean.getInfo().getList());
                }
                adapter.notifyDataSetChanged();
                if (list.size() > 0) {
                    no_data.setVisibility(View.GONE);
                    content_view.setVisibility(View.VISIBLE);
                } else {
                    no_data.setVisibility(View.VISIBLE);
                    content_view.setVisibility(View.GONE);
                }
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                dismiss();

            }

            @Override
            public void onError(String msg) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                // Rolls back the page that load-more advanced. The empty view appears only when
                // there are no rows, so a failed load-more keeps the rows already shown.
                if ("2".equals(loadMode)) {
                    page--;
                }
                if (list.isEmpty()) {
                    no_data.setVisibility(View.VISIBLE);
                    content_view.setVisibility(View.GONE);
                }
                Utils.toast(msg);
                dismiss();
            }

            @Override
            public void onDropline(String msg) {
                if (refreshLayout != null) {
                    // Ended with false to mark the drop as a failed refresh or load-more;
                    // otherwise handled like onError.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                }
                if ("2".equals(loadMode)) {
                    page--;
                }
                if (list.isEmpty()) {
                    no_data.setVisibility(View.VISIBLE);
                    content_view.setVisibility(View.GONE);
                }
                Utils.toast(msg);
                dismiss();
            }
        });
    }

    private void addReadSum(final LeavingAMessageBean leavingMessage) {
        // Posts the message id with OkGo, tagged with this activity, under the cache key
        // "cachePostKey" in CacheMode.DEFAULT. When ret is "success", the detail screen starts
        // with the message as "Value" and edit set to "1". Any other ret opens nothing and shows
        // no toast. A transport failure shows a fixed toast.
        OkGo.<String>post(Contains.OPENMESSAGECOMMENA)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id",leavingMessage.getId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        MessageBean messageBean = new Gson().fromJson(s, MessageBean.class);
                        if ("success".equals(messageBean.getRet())){
                            Intent intent = new Intent(OpenMessageActivity.this, CommunicationDetailsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("Value", leavingMessage);
                            intent.putExtras(bundle);
                            intent.putExtra("edit", "1");
                            startActivity(intent);
                        }
                        dismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Utils.toast("网络连接失败");
                        dismiss();
                    }
                });


    }

    @Override
    public void initData() {

    }

    @Override
    public void initAction() {

    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // arg1 is used as an index into list, so it must match the row's position in that
                // same list the adapter was given.
                case 101:
                    addReadSum(list.get(msg.arg1));
                    break;
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
