/*
 * Shows a paged list of records from the server in a pull-to-refresh list, or an empty-state image
 * and text when nothing has loaded. Pull-to-refresh and the public getData() both reset to page 1
 * in replace mode. Load-more moves to the next page in append mode. Both go through the private
 * getData, whose callback fills the shared list, refreshes the adapter, picks which views to show
 * and ends the refresh spinners. The handler, given to the adapter, opens
 * PhoneticCounselingActivity for the row whose index arrives in arg1. getPhoneticinquiry sends a
 * separate request through MessageBean.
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
import com.calvilio.service.bean.MessageBean;
import com.calvilio.service.bean.PhoneticinquiryFBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class VideoCallFragment extends Fragment {

    /**
     * Inflated once and kept across view recreations, which is why onDestroyView detaches it from
     * its old parent.
     */
    private View view;

    public PhoneticCounselingAdapter adapter;
    private RefreshLayout refreshLayout;

    private ImageView iv_no_orders;
    private TextView tv_no_orders;
    private View view_background;
    private ListView content_view;

    /**
     * Only cleared and added to, never reassigned, because the adapter and the handler both read
     * it.
     */
    private List<PhoneticinquiryFBean> list = new ArrayList<>();

    private int count = 10; // 每页数量
    private String loadMode = "1"; // 1 删除数据 2 增加数据
    /**
     * One-based page number. On a failed load-more it is stepped back, so a retry asks for the
     * same page: page 2, load-more makes it 3, an error returns it to 2.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent so nothing is attached until the view is returned. Later
        // calls reuse the same view.
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_lists_view, null);
        }
        // Runs on every onCreateView, so listeners and the adapter are rebuilt and a fresh page-1
        // load starts each time.
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view can have only one parent, so returning the cached view next time without removing
        // it would fail when it is added again.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void initView(){
        iv_no_orders = view.findViewById(R.id.iv_no_orders);
        tv_no_orders = view.findViewById(R.id.tv_no_orders);
        view_background = view.findViewById(R.id.view_background);

        content_view = view.findViewById(R.id.content_view);
        adapter = new PhoneticCounselingAdapter(getActivity(), list, R.layout.item_inquiry_fs, handler);
        content_view.setAdapter(adapter);
        // The list and the empty state both stay hidden until the first response decides which one
        // to show.
        content_view.setVisibility(View.GONE);
        iv_no_orders.setVisibility(View.GONE);
        tv_no_orders.setVisibility(View.GONE);

        refreshLayout = view.findViewById(R.id.smartLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadMode = "1";
                page = 1;
                getData("", new PreferenceMap(getActivity()).getId(),"");
                // Clears any no-more-data state so load-more works again after a refresh.
                refreshLayout.setNoMoreData(false);
            }
        });
        // With auto load-more off, the next page loads only when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request; onError and onDropline undo this if it
                // fails.
                page += 1;
                loadMode = "2";
                getData("", new PreferenceMap(getActivity()).getId(),"");
            }
        });

        getData();
    }

    /**
     * Public entry point that callers can use to reload from page 1 with the list replaced.
     */
    public void getData() {
        loadMode = "1";
        page = 1;
        getData("", new PreferenceMap(getActivity()).getId(),"");
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only message 101 is handled. The clicked item is passed to the activity as a
            // Serializable under the key "Value".
            if (msg.what == 101){
                // arg1 must be a valid index into list, or get throws.
                PhoneticinquiryFBean info = list.get(msg.arg1);
                    Intent intent = new Intent(getActivity(), PhoneticCounselingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Value", info);
                    intent.putExtras(bundle);
                    startActivity(intent);
            }
        }
    };

    private void getData(String userId, String doctorId, String id) {
        // Page and size go as strings, e.g. page 3 with count 10 sends "3" and "10".
        new PhoneticinquiryFBean().getPhoneticinquiry(userId, doctorId, id, "2",String.valueOf(page), String.valueOf(count), new ICallBack() {

            @Override
            public void onSuccess(String response) {
                PhoneticinquiryFBean mBean = new Gson().fromJson(response, PhoneticinquiryFBean.class);
                // Mode "1" replaces the list with this page and mode "2" appends it; any other
                // value leaves the list unchanged but still notifies the adapter.
                if ("1".equals(loadMode)){
                    list.clear();
                    list.addAll(mBean.getInfo().getList());
                }
                if ("2".equals(loadMode)){
                    list.addAll(mBean.getInfo().getList());
                }
                adapter.notifyDataSetChanged();

                // The choice uses the whole list, so an empty page during load-more keeps the
                // earlier rows visible.
                if (list.size() > 0){
                    content_view.setVisibility(View.VISIBLE);
                    iv_no_orders.setVisibility(View.GONE);
                    tv_no_orders.setVisibility(View.GONE);
                }else {
                    content_view.setVisibility(View.GONE);
                    iv_no_orders.setVisibility(View.VISIBLE);
                    tv_no_orders.setVisibility(View.VISIBLE);
                }

                // Both are finished because the callback does not track which gesture started the
                // request.
                if (null != refreshLayout) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                // Every outcome dismisses the shared progress dialog.
                BaseActivity.dismiss();
            }

            @Override
            public void onError(String error) {
                if ("2".equals(loadMode))
                    page -= 1;
                if (null != refreshLayout) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                // Rows already loaded stay on screen after an error; the empty state appears only
                // when nothing has loaded yet.
                if (list.isEmpty()) {
                    content_view.setVisibility(View.GONE);
                    iv_no_orders.setVisibility(View.VISIBLE);
                    tv_no_orders.setVisibility(View.VISIBLE);
                }
                Utils.toast(error);
                BaseActivity.dismiss();
            }

            @Override
            public void onDropline(String error) {
                if ("2".equals(loadMode))
                    page -= 1;
                if (null != refreshLayout) {
                    // Passing false ends the spinners as failed, unlike onError, which ends them
                    // as successful.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                }
                if (list.isEmpty()) {
                    content_view.setVisibility(View.GONE);
                    iv_no_orders.setVisibility(View.VISIBLE);
                    tv_no_orders.setVisibility(View.VISIBLE);
                }
                Utils.toast(error);
                BaseActivity.dismiss();
            }
        });
    }

    /**
     * Sends the given ids and state through MessageBean. The response is parsed and its ret
     * compared to "success". Failures are toasted, and every path dismisses the progress dialog.
     */
    public void getPhoneticinquiry(String id, String states, String voiceid, String hid, String userid) {
        new MessageBean().getPhoneticinquiry(id, states, voiceid, hid, userid, new ICallBack() {

            @Override
            public void onSuccess(String response) {
                MessageBean mBean = new Gson().fromJson(response, MessageBean.class);
                if ("success".equals(mBean.getRet())) {

                }
                BaseActivity.dismiss();
            }

            @Override
            public void onError(String error) {
                Utils.toast(error);
                BaseActivity.dismiss();
            }

            @Override
            public void onDropline(String error) {
                Utils.toast(error);
                BaseActivity.dismiss();
            }
        });
    }

}
