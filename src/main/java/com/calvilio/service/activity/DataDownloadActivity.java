/*
 * Shows a paged list of downloadable items, filtered by one category at a time. initView wires the
 * header, the filter bar, pull-to-refresh and item taps, then shows a loading dialog and calls
 * getSlideclass. getSlideclass fetches the categories, selects the first one and hands its id to
 * getSlide, which requests one page of items. Before each getSlide call the caller sets the shared
 * fields page, loadMode and bigid, and the callback then reads them. The filter popup built by
 * showPop lets the user pick another category, which restarts the list at page 1.
 */
package com.calvilio.service.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.calvilio.service.R;
import com.calvilio.service.adapter.DataDownloadAdapter;
import com.calvilio.service.adapter.DataDownloadsAdapter;
import com.calvilio.service.base.Contains;
import com.calvilio.service.bean.SlideBean;
import com.calvilio.service.bean.SlideclassBean;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class DataDownloadActivity extends BaseActivity{
    private TextView tv_screen;
    private RelativeLayout rl_search;
    private ListView content_view;
    private PopupWindow popupWindow;
    private View view_background;
    private ImageView img_3;
    private DataDownloadAdapter categoryAdapter;
    private RefreshLayout refreshLayout;
    private DataDownloadsAdapter slideAdapter;
    private LinearLayout no_data;
    /**
     * Page size sent with every item request, as the string "10".
     */
    private int count = 10;
    /**
     * "1" makes the next response replace slides (first page); "2" makes it append (next page). It
     * is set before each getSlide call and read in that call's success callback.
     */
    private String loadMode = "1";
    /**
     * 1-based page number. It is reset to 1 on refresh or category change and incremented on
     * load-more, so after two load-more pulls the request asks for page "3".
     */
    private int page = 1;
    /**
     * 资料分类
     */
    private List<SlideclassBean> categories = new ArrayList<>();
    /**
     * Position of the chosen category in categories, so the popup can scroll back to it when reopened.
     */
    private int bigLoc = 0;
    /**
     * Id of the selected category, sent as typeId with every item request; it stays null until the
     * category list arrives.
     */
    private String bigid;
    /**
     * Label of the selected category, shown in tv_screen.
     */
    private String bigName;
    /**
     * The same instance is given to slideAdapter; it is only cleared and refilled, never
     * reassigned.
     */
    private List<SlideBean> slides = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_data_download;
    }

    @Override
    public void initView() {
        // The back arrow simply closes this screen.
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headerLayout.showTitle("资料下载");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        tv_screen = (TextView) findViewById(R.id.tv_screen);
        img_3 = (ImageView) findViewById(R.id.img_3);
        // Tapping the filter bar, when Utils.isNotFastClick allows it, highlights the label, flips
        // the arrow up and opens the category popup; the popup's dismiss listener reverses both.
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNotFastClick()) {
                    tv_screen.setTextColor(getResources().getColor(R.color.green));
                    img_3.setImageResource(R.drawable.up3);
                    showPop();
                }
            }
        });
        //显示列表
        content_view = (ListView) findViewById(R.id.content_view);
        view_background = findViewById(R.id.view_background);
        // categoryAdapter shows the categories in the filter popup; slideAdapter shows the downloaded
        // items in the main list.
        categoryAdapter = new DataDownloadAdapter(DataDownloadActivity.this,categories);
        slideAdapter = new DataDownloadsAdapter(DataDownloadActivity.this,slides,"activity");
        content_view.setAdapter(slideAdapter);
        no_data = (LinearLayout) findViewById(R.id.no_data);
        // Both the list and the empty view stay hidden until the first response decides which one
        // to show.
        content_view.setVisibility(View.GONE);
        no_data.setVisibility(View.GONE);
        ImageView ivNoOrders = (ImageView) findViewById(R.id.iv_no_orders);
        TextView tvNoOrders = (TextView) findViewById(R.id.tv_no_orders);
        tvNoOrders.setText("无资料下载数据");
        refreshLayout = (RefreshLayout) findViewById(R.id.smartLayout);
        // Pull-to-refresh reloads page 1 of the current category, and setNoMoreData(false) lets
        // load-more work again afterwards.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadMode = "1";
                page = 1;
                getSlide(String.valueOf(page),"",bigid);
                refreshLayout.setNoMoreData(false);
            }
        });
        // Load-more runs only on an explicit pull-up, never by scrolling to the bottom.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableOverScrollBounce(false);//是否启用越界回弹
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                loadMode = "2";
                getSlide(String.valueOf(page),"",bigid);
            }
        });
        // The position indexes slides directly; the tapped item's title and id are passed to
        // InformationDetailsActivity.
        content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Utils.isNotFastClick()){
                    Intent intent = new Intent(DataDownloadActivity.this,InformationDetailsActivity.class);
                    intent.putExtra("title",slides.get(position).getTitle());
                    intent.putExtra("id",slides.get(position).getId());
                    startActivity(intent);
                }
            }
        });
        // The loading dialog is closed by whichever callback ends the chain: getSlideclass when it
        // gets no categories or fails, otherwise getSlide.
        showLoads(DataDownloadActivity.this,"加载中");
        getSlideclass();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Posts empty page and count params so the whole category list comes back in one reply, cached
     * under a fixed key with CacheMode.DEFAULT and tagged with this activity. On success the first
     * category becomes the selection and its items are requested.
     */
    private void getSlideclass() {
        PostRequest post = OkGo.post(Contains.SLIDECLASS);
        post.tag(this);
        post.cacheKey("cachePostKey");
        post.cacheMode(CacheMode.DEFAULT);
        post.params("page", "", new boolean[0]);
        post.params("count", "", new boolean[0]);
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                SlideclassBean bean = new Gson().fromJson(s, SlideclassBean.class);
                if ("success".equals(bean.getRet())) {
                    categories.clear();
                    categories.addAll(bean.getInfo().getList());
                    if (categories.isEmpty()) {
                        // No category means no items to request, so the loading ends here.
                        no_data.setVisibility(View.VISIBLE);
                        dismiss();
                        return;
                    }
                    // The first category is the default; bigLoc keeps its initial 0, which matches
                    // it.
                    bigName = categories.get(0).getType();
                    bigid = categories.get(0).getId();
                    categories.get(0).setChoiced("1");
                    tv_screen.setText(bigName);
                    loadMode = "1";
                    page = 1;
                    getSlide(String.valueOf(page), "",bigid);
                    // Refreshes the popup adapter so the row marked "1" shows as selected the next
                    // time the popup opens.
                    categoryAdapter.notifyDataSetChanged();
                } else {
                    Utils.toast(bean.getMessage());
                    no_data.setVisibility(View.VISIBLE);
                    content_view.setVisibility(View.GONE);
                    dismiss();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Utils.toast("网络连接失败");
                no_data.setVisibility(View.VISIBLE);
                content_view.setVisibility(View.GONE);
                dismiss();
            }
        });
    }

    /**
     * 查询数据
     */
    private void getSlide(String page, String isSlide, String typeId) {
        // A fresh SlideBean is used only to send the request, with page, count, isSlide and typeId
        // all passed as strings.
        SlideBean slideBean = new SlideBean();
        slideBean.getSlide(page, String.valueOf(count), isSlide, typeId, new ICallBack() {
            @Override
            public void onSuccess(String t) {
                SlideBean bean = new Gson().fromJson(t, SlideBean.class);
                // loadMode is read when the response arrives, not when the request was sent.
                if ("1".equals(loadMode)){
                    slides.clear();
                    slides.addAll(bean.getInfo().getList());
                }
                if ("2".equals(loadMode)){
                    slides.addAll(bean.getInfo().getList());
                }
                // Visibility depends on the whole list, not on this page, so an empty later page
                // still leaves the earlier items visible.
                if (slides.size() > 0) {
                    no_data.setVisibility(View.GONE);
                    content_view.setVisibility(View.VISIBLE);
                } else {
                    no_data.setVisibility(View.VISIBLE);
                    content_view.setVisibility(View.GONE);
                }
                // Both finish calls are made because the callback cannot tell whether a refresh or
                // a load-more started the request; refreshLayout is checked for null before either
                // call.
                if (refreshLayout!=null){
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                slideAdapter.notifyDataSetChanged();
                dismiss();
            }

            // Any failure hides the list, even if earlier pages were already shown, and shows the
            // message.
            @Override
            public void onError(String msg) {
                if (refreshLayout!=null){
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                no_data.setVisibility(View.VISIBLE);
                content_view.setVisibility(View.GONE);
                Utils.toast(msg);
                dismiss();
            }

            @Override
            public void onDropline(String string) {
                if (refreshLayout!=null){
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                }
                no_data.setVisibility(View.VISIBLE);
                content_view.setVisibility(View.GONE);
                Utils.toast(string);
                dismiss();
            }
        });
    }

    /**
     * 显示分类筛选弹窗
     */
    private void showPop() {
        // A new PopupWindow is inflated each time the popup opens, while categoryAdapter is shared
        // between openings, so the selected flags carry over.
        LayoutInflater inflater = (LayoutInflater) DataDownloadActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout viewLayout = (LinearLayout) inflater.inflate(R.layout.layout_screen_view, null);
        popupWindow = new PopupWindow(viewLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.ActionSheetDialogAnimation2);
        // Making it focusable and outside-touchable, with a background set, lets a tap outside the
        // popup close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAsDropDown(rl_search, 0, 1);
        // view_background works as an overlay while the popup is open; onDismiss hides it again.
        view_background.setVisibility(View.VISIBLE);
        ListView listView = (ListView) viewLayout.findViewById(R.id.big_listview);
        listView.setAdapter(categoryAdapter);
        // Scrolls the popup list to the selected row, which may sit below the first screen.
        listView.setSelection(bigLoc);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Utils.isNotFastClick()){
                    // Stores the new selection, shows the loader and requests page 1 for the
                    // chosen category, replacing the current list.
                    bigLoc = position;
                    bigName = categories.get(position).getType();
                    bigid = categories.get(position).getId();
                    tv_screen.setText(bigName);
                    showLoads(DataDownloadActivity.this, "加载中");
                    loadMode = "1";
                    page = 1;
                    getSlide(String.valueOf(page),"",bigid);
                    // Rewrites every row's flag so only the tapped one is "1"; tapping position 2
                    // of four rows gives 0, 0, 1, 0.
                    for (int j = 0; j < categories.size(); j++) {
                        if (position == j) {
                            categories.get(j).setChoiced("1");
                        } else {
                            categories.get(j).setChoiced("0");
                        }
                    }
                    categoryAdapter.notifyDataSetChanged();
                    // Closing the popup fires the dismiss listener below, which restores the label
                    // color and the down arrow.
                    popupWindow.dismiss();
                }
            }
        });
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
     * These BaseActivity hooks are left empty; all setup and the first load happen in initView.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initAction() {

    }
}
