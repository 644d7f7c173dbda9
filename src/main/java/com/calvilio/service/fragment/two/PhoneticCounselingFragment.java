/*
 * Lists PhoneticinquiryFBean items fetched for the id stored in PreferenceMap, with pull to
 * refresh and load more. Refresh, load more and the public getData() set loadMode and page, then
 * call getData(String, String, String), whose callback replaces or appends list and shows either
 * the rows or the empty views. Row taps reach the handler as message 101 and open
 * PhoneticCounselingActivity with the tapped item. The inflated view is cached and reused each
 * time the fragment's view is created.
 */
package com.calvilio.service.fragment.two;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.calvilio.service.R;
import com.calvilio.service.activity.BaseActivity;
import com.calvilio.service.activity.PhoneticCounselingActivity;
import com.calvilio.service.adapter.PhoneticCounselingAdapter;
import com.calvilio.service.bean.PhoneticinquiryFBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class PhoneticCounselingFragment extends Fragment {

    /**
     * Inflated once and reused on later onCreateView calls; onDestroyView detaches it so it can be
     * reattached.
     */
    private View view;
    private RefreshLayout refreshLayout;
    public PhoneticCounselingAdapter adapter;
    private ImageView iv_no_orders;
    private TextView tv_no_orders;
    private View view_background;
    /**
     * Page size sent with each request; with 10, page 2 asks for items 11 to 20.
     */
    private int count = 10;
    /**
     * "1" makes the next reply replace list (first page or refresh); "2" makes it append (load
     * more).
     */
    private String loadMode = "1";
    private int page = 1;
    /**
     * Rows shown by adapter, addressed by position from the handler.
     */
    private List<PhoneticinquiryFBean> list = new ArrayList<>();
    private ListView content_view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_lists_view, null);
        }
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view so it can be given a new parent in the next onCreateView; when
        // the parent's view goes, the fragment manager has already taken it out.
        if (view != null && view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);
    }

    private void initView() {
        /**
         * 空布局
         */
        iv_no_orders = view.findViewById(R.id.iv_no_orders);
        tv_no_orders = view.findViewById(R.id.tv_no_orders);

        view_background = view.findViewById(R.id.view_background);

        /**
         * 加载数据
         */
        content_view = view.findViewById(R.id.content_view);
        // The adapter gets the handler, whose message 101 reads arg1 as a position in list.
        adapter = new PhoneticCounselingAdapter(getActivity(), list, R.layout.item_inquiry_fs, handler);
        content_view.setAdapter(adapter);
        // The list and the empty views stay hidden until the first reply decides which one shows.
        content_view.setVisibility(View.GONE);
        iv_no_orders.setVisibility(View.GONE);
        tv_no_orders.setVisibility(View.GONE);

        /**
         * 上拉下拉
         */
        refreshLayout = view.findViewById(R.id.smartLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadMode = "1";
                page = 1;
                // The stored id goes in as the second (doctorid) argument; the first and third stay
                // empty.
                getData("", new PreferenceMap(getActivity()).getId(), "");
                refreshLayout.setNoMoreData(false);// 取消“没有更多”
            }
        });
        refreshLayout.setEnableAutoLoadMore(false);//关闭自动加载更多
        // Over-scroll drag and bounce are turned off, so the list moves only through refresh and
        // load-more gestures.
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page moves forward before the request and is moved back on failure.
                page = page + 1;
                loadMode = "2";
                getData("", new PreferenceMap(getActivity()).getId(), "");
            }
        });

        // Runs on each view creation, so it reloads page 1 rather than appending the current page.
        getData();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                // arg1 is used directly as an index, so list must not change between the tap and
                // this message.
                PhoneticinquiryFBean info = list.get(msg.arg1);
                Intent intent = new Intent(getActivity(), PhoneticCounselingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Value", info);
                intent.putExtras(bundle);
                // Opened with startActivity, so coming back does not reload the list.
                startActivity(intent);
            }
        }
    };

    /**
     * Also callable from outside the fragment; resets to page 1 so the reply replaces list.
     */
    public void getData() {
        loadMode = "1";
        page = 1;
        getData("", new PreferenceMap(getActivity()).getId(), "");
    }

    private void getData(String userId, String doctorId, String id) {
        // The fourth argument is always "1"; page and count go as strings.
        new PhoneticinquiryFBean().getPhoneticinquiry(userId, doctorId, id, "1", String.valueOf(page),
                String.valueOf(count), new ICallBack() {
                    @Override
                    public void onSuccess(String json) {
                        PhoneticinquiryFBean models = new Gson().fromJson(json, PhoneticinquiryFBean.class);
                        // A replace clears first; an append keeps earlier pages, so a second page
                        // of 10 after a first of 10 leaves 20 rows.
                        if ("1".equals(loadMode)) {
                            list.clear();
                            list.addAll(models.getInfo().getList());
                        }
                        if ("2".equals(loadMode)) {
                            list.addAll(models.getInfo().getList());
                        }
                        // The adapter is told of the change before the list or empty views are
                        // toggled.
                        adapter.notifyDataSetChanged();
                        if (list.size() > 0) {
                            content_view.setVisibility(View.VISIBLE);
                            iv_no_orders.setVisibility(View.GONE);
                            tv_no_orders.setVisibility(View.GONE);
                        } else {
                            content_view.setVisibility(View.GONE);
                            iv_no_orders.setVisibility(View.VISIBLE);
                            tv_no_orders.setVisibility(View.VISIBLE);
                        }
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                        BaseActivity.dismiss();
                    }

                    @Override
                    public void onError(String string) {
                        // Undoes the early page step of load more, so the next load more asks for
                        // the same page again.
                        if ("2".equals(loadMode))
                            page = page - 1;
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                        // Rows already loaded stay on screen; the empty views appear only when
                        // there are none.
                        if (list.isEmpty()) {
                            content_view.setVisibility(View.GONE);
                            iv_no_orders.setVisibility(View.VISIBLE);
                            tv_no_orders.setVisibility(View.VISIBLE);
                        }
                        Utils.toast(string);
                        BaseActivity.dismiss();
                    }

                    @Override
                    public void onDropline(String string) {
                        if ("2".equals(loadMode))
                            page = page - 1;
                        if (refreshLayout != null) {
                            // Unlike onError, the indicators are finished with false, marking the
                            // refresh or load more as failed.
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                        }
                        if (list.isEmpty()) {
                            content_view.setVisibility(View.GONE);
                            iv_no_orders.setVisibility(View.VISIBLE);
                            tv_no_orders.setVisibility(View.VISIBLE);
                        }
                        Utils.toast(string);
                        BaseActivity.dismiss();
                    }
                });
    }
}
