/*
 * Shows a paged list of consultation inquiries with a three-choice filter (全部, 进行中, 已结束), pull to
 * refresh and load more. The filter popup, the refresh and load-more listeners and
 * onActivityResult each set loadMode and page and then call getData(String). Its callback replaces
 * or appends inquiries according to loadMode, keeps items according to bigName, and then shows
 * either the list or the empty views. Row taps reach the handler as message 101 and open
 * ConsultationDetailsActivity, after a status call for items whose dread is "0". The inflated
 * view, big_list, bigLoc and states live as long as the fragment, so a recreated view keeps the
 * last filter.
 */
package com.calvilio.service.fragment.two;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.calvilio.service.R;
import com.calvilio.service.activity.BaseActivity;
import com.calvilio.service.activity.ConsultationDetailsActivity;
import com.calvilio.service.activity.MainActivity;
import com.calvilio.service.adapter.DirectionBigAdapter;
import com.calvilio.service.adapter.InquiryAdapter;
import com.calvilio.service.bean.BigDirectionTypeBean;
import com.calvilio.service.bean.InquisitionBean;
import com.calvilio.service.bean.InquisitionUIBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class GraphicConsultingFragment extends Fragment {

    /**
     * Inflated on the first onCreateView and returned again on later calls; onDestroyView detaches
     * it from its parent so it can be reattached.
     */
    private View view;
    private PopupWindow popupWindow;//下拉列表弹窗
    /**
     * Backs the popup's ListView and wraps big_list, so changes to the choiced flags show after
     * notifyDataSetChanged.
     */
    public DirectionBigAdapter adapter;
    /**
     * Name of the chosen filter, read from big_list at bigLoc; getData's callback compares it with
     * 进行中 and 已结束 to decide which items it keeps.
     */
    private String bigName;
    private View view_background;
    private RelativeLayout rl_search;
    private TextView tv_screen;
    private ImageView img_3;

    private RefreshLayout refreshLayout;
    /**
     * "1" makes the next response replace inquiries (first page or refresh); "2" makes it append (load
     * more). Any other value adds nothing.
     */
    private String loadMode = "1";
    /**
     * One-based page number sent to the server; count is the page size, so page 3 asks for items
     * 21 to 30.
     */
    private int page = 1;
    private int count = 10;
    /**
     * The three filter choices, in the order 全部, 进行中, 已结束; the popup keeps choiced "1" on the
     * tapped entry only.
     */
    private List<BigDirectionTypeBean> big_list = new ArrayList<>();
    /**
     * Index into big_list of the chosen filter; 0 selects 全部, which matches the initial choiced
     * flags.
     */
    private int bigLoc = 0;
    private ImageView iv_no_orders;
    private TextView tv_no_orders;
    /**
     * Rows shown by adapters; replaced only when a reply arrives with loadMode "1".
     */
    private List<InquisitionBean> inquiries = new ArrayList<>();
    private ListView content_view;
    private InquiryAdapter adapters;
    /**
     * 全部 and 已结束 both send "", and 已结束 is then narrowed on the client; since states only ever
     * holds "0" or "", the refresh and load-more branches always send the current value.
     */
    private String states = "0";// "0" 进行中，"" 全部

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_lists_view, null);
        }
        // Runs on every onCreateView, including with the reused view, so listeners and adapters
        // are rebuilt and a fresh page-1 load starts each time.
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view can have only one parent, so the cached view is detached here; otherwise
        // returning it again from onCreateView would fail when it is added to the new container.
        // When the parent's view goes, the fragment manager has already taken it out.
        if (view != null && view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);
    }

    private void initView() {
        rl_search = view.findViewById(R.id.rl_search);
        tv_screen = view.findViewById(R.id.tv_screen);
        img_3 = view.findViewById(R.id.img_3);
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The green text and up arrow set here are put back by the popup's dismiss
                // listener.
                if (Utils.isNotFastClick()) {
                    tv_screen.setTextColor(getResources().getColor(R.color.green));
                    img_3.setImageResource(R.drawable.up3);
                    showPop();
                }
            }
        });
        /**
         * 空布局
         */
        iv_no_orders = view.findViewById(R.id.iv_no_orders);
        tv_no_orders = view.findViewById(R.id.tv_no_orders);

        view_background = view.findViewById(R.id.view_background);


        // A new adapter is made on each initView over the same big_list, so it reflects the flags
        // set by earlier filter taps.
        adapter = new DirectionBigAdapter(getActivity(), big_list);
        BigDirectionTypeBean allChoice = new BigDirectionTypeBean();
        allChoice.setBigtypename("全部");
        allChoice.setChoiced("1");
        BigDirectionTypeBean ongoingChoice = new BigDirectionTypeBean();
        ongoingChoice.setBigtypename("进行中");
        ongoingChoice.setChoiced("0");
        BigDirectionTypeBean endedChoice = new BigDirectionTypeBean();
        endedChoice.setBigtypename("已结束");
        endedChoice.setChoiced("0");
        // The list outlives the reused view, so the choices are added only on the first view.
        if (big_list.isEmpty()) {
            big_list.add(allChoice);
            big_list.add(ongoingChoice);
            big_list.add(endedChoice);
        }
        // Reads the name through bigLoc, so a recreated view shows and loads the filter chosen
        // last time rather than 全部.
        bigName = big_list.get(bigLoc).getBigtypename();
        tv_screen.setText(bigName);

        /**
         * 上拉下拉
         */
        refreshLayout = view.findViewById(R.id.smartLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadMode = "1";
                page = 1;
                // bigName is read again in case a popup tap changed bigLoc since the last load.
                bigName = big_list.get(bigLoc).getBigtypename();
                if ("0".equals(states))
                    getData(states);
                else
                    getData("");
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
                // page moves forward before the request and is moved back if it fails.
                page = page + 1;
                loadMode = "2";
                bigName = big_list.get(bigLoc).getBigtypename();
                if ("0".equals(states))
                    getData(states);
                else
                    getData("");
            }
        });

        /**
         * 加载数据
         */
        content_view = view.findViewById(R.id.content_view);
        // Rows post message 101 with arg1 set to their position in inquiries.
        adapters = new InquiryAdapter(getActivity(), inquiries, R.layout.item_inquisition, handler);
        content_view.setAdapter(adapters);
        // Both the list and the empty views stay hidden until the first reply decides which one
        // shows.
        content_view.setVisibility(View.GONE);
        iv_no_orders.setVisibility(View.GONE);
        tv_no_orders.setVisibility(View.GONE);

        // The loading dialog opened here is closed by BaseActivity.dismiss in each getData
        // callback.
        BaseActivity.showLoads(getActivity(), "加载中");
        // bigName always comes from big_list, so exactly one of the three branches runs; 全部 and
        // 已结束 send the same request and differ only in the filtering done in getData's callback.
        if ("全部".equals(bigName)) {
            states = "";
            loadMode = "1";
            page = 1;
            getData("");
        }
        if ("进行中".equals(bigName)) {
            states = "0";
            loadMode = "1";
            page = 1;
            getData(states);
        }
        if ("已结束".equals(bigName)) {
            states = "";
            loadMode = "1";
            page = 1;
            getData("");
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                // arg1 is used directly as an index, so inquiries must not change between the tap and
                // this message.
                InquisitionBean info = inquiries.get(msg.arg1);
                // For dread "0", getInquiryStatus sends dread "1" first and opens the details from
                // its success callback; any other value opens the details at once. Both paths pass
                // the item under "Value" with "num" "0" and request code 101, which
                // onActivityResult checks.
                if ("0".equals(info.getDread())) {
                    getInquiryStatus(info.getId(), "", "1", info);
                } else {
                    Intent intent = new Intent(getActivity(), ConsultationDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Value", info);
                    intent.putExtras(bundle);
                    intent.putExtra("num", "0");
                    startActivityForResult(intent, 101);
                }
            }
        }
    };

    /**
     * 下拉列表弹窗
     */
    private void showPop() {
        // Each call builds a new PopupWindow and layout; only the popup field keeps the latest one
        // for the item-click listener.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_screen_view, null);
        //设置PopupWindow的View
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow弹出窗体的动画效果
        popupWindow.setAnimationStyle(R.style.ActionSheetDialogAnimation2);
        //设置PopupWindow可获取焦点
        popupWindow.setFocusable(true);
        //设置PopupWindow是否能响应外部点击事件
        popupWindow.setOutsideTouchable(true);
        //设置PopupWindow背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        //PopupWindow 显示的位置
        popupWindow.showAsDropDown(rl_search, 0, 1);
        view_background.setVisibility(View.GONE);

        //布局显示内容，这里是一个ListView
        ListView big_listview = layout.findViewById(R.id.big_listview);
        big_listview.setAdapter(adapter);
        // Scrolls the popup list to the chosen filter.
        big_listview.setSelection(bigLoc);

        //设置listview条目点击事件
        big_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                if (Utils.isNotFastClick()) {
                    // The tap stores the new index and name, reloads page 1 for that filter, then
                    // moves the choiced flag and closes the popup.
                    bigLoc = i;
                    bigName = big_list.get(i).getBigtypename();
                    tv_screen.setText(bigName);
                    BaseActivity.showLoads(getActivity(), "加载中");
                    if ("全部".equals(bigName)) {
                        states = "";
                        loadMode = "1";
                        page = 1;
                        getData("");
                    }
                    if ("进行中".equals(bigName)) {
                        states = "0";
                        loadMode = "1";
                        page = 1;
                        getData(states);
                    }
                    if ("已结束".equals(bigName)) {
                        states = "";
                        loadMode = "1";
                        page = 1;
                        getData("");
                    }
                    // Makes the tapped entry the only one marked; tapping index 2 leaves the flags
                    // "0", "0", "1".
                    for (int j = 0; j < big_list.size(); j++) {
                        if (i == j) {
                            big_list.get(j).setChoiced("1");
                        } else {
                            big_list.get(j).setChoiced("0");
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Dismissing runs the dismiss listener, which puts back the normal text color
                    // and the down arrow.
                    popupWindow.dismiss();
                }
            }
        });

        //设置PopupWindow消失监听事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                tv_screen.setTextColor(getResources().getColor(R.color.text_drak));
                img_3.setImageResource(R.drawable.down3);
                view_background.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reloads page 1 with the states of the chosen filter, as a filter tap does.
     */
    public void getData() {
        loadMode = "1";
        page = 1;
        getData(states);
    }

    /**
     * The parameter hides the states field, so the callback's "0".equals(states) check uses the
     * value sent with this request, not the field at reply time.
     */
    private void getData(String states) {
        // Sends the id stored in PreferenceMap, the current page and count as strings, and states;
        // all other arguments are empty strings.
        new InquisitionBean().getData("", new PreferenceMap(getActivity()).getId(), String.valueOf(page),
                String.valueOf(count), "", states, "",
                "", "", "", "", new ICallBack() {
                    @Override
                    public void onSuccess(String json) {
                        // Only info.list of the parsed reply is read; listTemp holds that page
                        // before it is filtered into inquiries.
                        InquisitionBean models = new Gson().fromJson(json, InquisitionBean.class);
                        List<InquisitionBean> listTemp = new ArrayList<>();
                        // Only "1" clears inquiries, so a load more keeps earlier pages and appends
                        // the new one.
                        if ("1".equals(loadMode)) {
                            inquiries.clear();
                            listTemp.clear();
                            listTemp.addAll(models.getInfo().getList());
                        }
                        if ("2".equals(loadMode)) {
                            listTemp.clear();
                            listTemp.addAll(models.getInfo().getList());
                        }
                        // 进行中 keeps the page only when it was requested with states "0". 已结束 keeps
                        // items whose states is not "0": a page of 10 with 4 ongoing adds 6.
                        if ("进行中".equals(bigName)) {
                            if ("0".equals(states))
                                inquiries.addAll(listTemp);
                        } else if ("已结束".equals(bigName)) {
                            for (int i = 0; i < listTemp.size(); i++) {
                                if (!"0".equals(listTemp.get(i).getStates()))
                                    inquiries.add(listTemp.get(i));
                            }
                        } else {
                            inquiries.addAll(listTemp);
                        }
                        // MainActivity.getDatas() is called only when there is at least one row to
                        // show.
                        if (inquiries.size() > 0) {
                            MainActivity.getDatas();
                            content_view.setVisibility(View.VISIBLE);
                            iv_no_orders.setVisibility(View.GONE);
                            tv_no_orders.setVisibility(View.GONE);
                        } else {
                            content_view.setVisibility(View.GONE);
                            iv_no_orders.setVisibility(View.VISIBLE);
                            tv_no_orders.setVisibility(View.VISIBLE);
                        }
                        adapters.notifyDataSetChanged();
                        // Both finish calls are made whichever gesture started the request, so
                        // refresh and load-more indicators both stop.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                        BaseActivity.dismiss();
                    }

                    @Override
                    public void onError(String string) {
                        // Undoes the early page step of load more, so a failed page 3 leaves page
                        // at 2 and the next load more asks for 3 again.
                        if ("2".equals(loadMode))
                            page = page - 1;
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                        // Rows already loaded stay on screen; the empty views appear only when
                        // there are none.
                        if (inquiries.isEmpty()) {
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
                        if (inquiries.isEmpty()) {
                            content_view.setVisibility(View.GONE);
                            iv_no_orders.setVisibility(View.VISIBLE);
                            tv_no_orders.setVisibility(View.VISIBLE);
                        }
                        Utils.toast(string);
                        BaseActivity.dismiss();
                    }
                });
    }

    /**
     * 更新问诊状态后进入详情
     */
    private void getInquiryStatus(String id, String doctorId, String dread, InquisitionBean inquiry) {
        // The item's id is passed as the first argument with dread "1". The parsed reply is not
        // used; success alone opens the details.
        new InquisitionUIBean().getInquiryStatus(id, doctorId, dread, new ICallBack() {
            @Override
            public void onSuccess(String json) {
                InquisitionUIBean bean = new Gson().fromJson(json, InquisitionUIBean.class);
                Intent intent = new Intent(getActivity(), ConsultationDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Value", inquiry);
                intent.putExtras(bundle);
                intent.putExtra("num", "0");
                startActivityForResult(intent, 101);
                // The loading dialog is closed in every callback, whichever path ends the tap.
                BaseActivity.dismiss();
            }

            @Override
            public void onError(String string) {
                Utils.toast(string);
                BaseActivity.dismiss();
            }

            @Override
            public void onDropline(String string) {
                Utils.toast(string);
                BaseActivity.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            // Any OK result reloads page 1 with the chosen filter, as a filter tap does.
            if (resultCode == getActivity().RESULT_OK) {
                loadMode = "1";
                page = 1;
                getData(states);
            }
        }
    }
}
