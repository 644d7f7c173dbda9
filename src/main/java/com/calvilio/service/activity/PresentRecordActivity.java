/*
 * Shows a paged list of transfer records for the stored user id. The first load in initView,
 * pull-to-refresh and manual load-more each set the shared fields page and loadMode and then call
 * getData. When the response arrives, its callback reads loadMode to decide whether to clear the
 * list before adding that page's rows. The list is the same object the adapter holds, so rows are
 * changed in place and notifyDataSetChanged redraws them. After a successful load, either the
 * empty view or the list view is shown, depending on whether any rows remain.
 */
package com.calvilio.service.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.calvilio.service.R;
import com.calvilio.service.adapter.PresentRecordAdapter;
import com.calvilio.service.bean.TransferBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PresentRecordActivity extends BaseActivity {
    private ListView content_view;
    private LinearLayout no_data;
    private RefreshLayout refreshLayout;
    private PresentRecordAdapter adapter;
    /**
     * Page size sent with every request; page numbering starts at 1.
     */
    private int count = 10;
    /**
     * "1" replaces the list (first load or refresh) and "2" appends (load-more). The callbacks
     * read it only after the response arrives.
     */
    private String loadMode = "1";
    private int page = 1;
    /**
     * This is the same instance handed to the adapter, so it has to be changed in place rather
     * than replaced, or the adapter keeps showing the old list.
     */
    private List<TransferBean> list = new ArrayList<>();

    @Override
    public void initView() {

        headerLayout.showTitle("提现记录");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        refreshLayout = (RefreshLayout) findViewById(R.id.smartLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Going back to page 1 in mode "1" makes the success callback drop the old rows
                // before adding the new ones.
                loadMode = "1";
                page = 1;
                getData();
                // Re-enables load-more in case the layout was earlier marked as having no more
                // data.
                refreshLayout.setNoMoreData(false);
            }

        });
        // Load-more fires only on the user's pull, not automatically on reaching the end of the
        // list.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before fetching, for example from 2 to 3. onError and
                // onDropline step it back if the request fails.
                page++;
                loadMode = "2";
                getData();
            }

        });
        content_view = (ListView) findViewById(R.id.content_view);
        adapter = new PresentRecordAdapter(this, list, R.layout.item_present_record);
        content_view.setAdapter(adapter);
        no_data = (LinearLayout) findViewById(R.id.no_data);
        // Both views stay hidden until the first response decides which one to show.
        no_data.setVisibility(View.GONE);
        content_view.setVisibility(View.GONE);
        ImageView iv_no_orders = (ImageView) findViewById(R.id.iv_no_orders);
        TextView tv_no_orders = (TextView) findViewById(R.id.tv_no_orders);
        tv_no_orders.setText("无提现记录");
        // The loading dialog opened here is closed by dismiss() in whichever callback runs.
        showLoads(this, "加载中");
        getData();
    }

    //获取数据
    private void getData() {
        // Page and count are sent as strings, together with the stored user id; the two empty
        // strings are passed as the remaining parameters.
        new TransferBean().getData(String.valueOf(page),
                String.valueOf(count),
                new PreferenceMap(this).getId(),
                "",
                "",
                new ICallBack() {
                    @Override
                    public void onSuccess(String data) {
                        TransferBean mTransferBean = new Gson().fromJson(data, TransferBean.class);
                        // A refresh drops the old rows first, while load-more appends. For
                        // example, 10 rows plus a full second page of 10 gives 20.
                        if ("1".equals(loadMode)) {
                            list.clear();
                        }
                        list.addAll(mTransferBean.getInfo().getList());
                        // An empty result on a refresh shows the empty view. On load-more the
                        // earlier rows keep the list visible.
                        if (list.size() > 0) {
                            no_data.setVisibility(View.GONE);
                            content_view.setVisibility(View.VISIBLE);
                        } else {
                            no_data.setVisibility(View.VISIBLE);
                            content_view.setVisibility(View.GONE);
                        }
                        // Both are finished because the callback does not track which gesture
                        // started the request.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                        adapter.notifyDataSetChanged();
                        dismiss();
                    }

                    @Override
                    public void onError(String data) {
                        // A failed load-more gives its page back, so the next pull asks for it again.
                        if ("2".equals(loadMode)) {
                            page--;
                        }
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                        // The empty view is shown on an error only when no rows from earlier pages
                        // are in the list.
                        if (list.isEmpty()) {
                            no_data.setVisibility(View.VISIBLE);
                            content_view.setVisibility(View.GONE);
                        }
                        Utils.toast(data);
                        dismiss();
                    }

                    @Override
                    public void onDropline(String data) {
                        if ("2".equals(loadMode)) {
                            page--;
                        }
                        if (refreshLayout != null) {
                            // Passing false finishes the refresh and load-more as unsuccessful,
                            // whereas onError finishes them normally.
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                        }
                        if (list.isEmpty()) {
                            no_data.setVisibility(View.VISIBLE);
                            content_view.setVisibility(View.GONE);
                        }
                        Utils.toast(data);
                        dismiss();
                    }
                });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_present_record;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAction() {

    }
}
