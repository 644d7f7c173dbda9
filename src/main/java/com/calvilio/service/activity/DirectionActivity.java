/*
 * Shows a paged list of clinical guides filtered by a big category and a small category, both
 * picked from a drop-down panel. Startup chains three requests: the big categories load first and
 * the first one is chosen, then its small categories load and the first one is chosen, then that
 * pair's guides are fetched. Each step runs only from the previous step's success. The chosen
 * names, ids, page and loadMode sit in fields that the refresh, load-more and filter handlers set
 * before calling getInf. Tapping a guide opens its detail screen with that guide's title and id.
 */
package com.calvilio.service.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.calvilio.service.R;
import com.calvilio.service.adapter.DirectionAdapter;
import com.calvilio.service.adapter.DirectionBigdapter;
import com.calvilio.service.adapter.DirectionSmalldapter;
import com.calvilio.service.base.Contains;
import com.calvilio.service.bean.BigDirectionTypeBean;
import com.calvilio.service.bean.DirectionBean;
import com.calvilio.service.bean.SmallDirectionTypeBean;
import com.calvilio.service.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 临床指南
 */
public class DirectionActivity extends BaseActivity {

    //筛选分类
    private TextView tv_screen;
    //小三角图标
    private ImageView img_3;
    /**
     * Empty-state view; each branch that ends with nothing to list shows it and hides
     * content_view.
     */
    private LinearLayout no_data;
    /**
     * Overlay shown while the filter popup is open and hidden again by the popup's dismiss
     * listener.
     */
    private View view_background;
    /**
     * Rebuilt on every showPop call; the row listeners and dismiss listener act on the instance
     * from the latest call.
     */
    private PopupWindow popupWindow;
    //每页显示总条数(默认显示10条)
    private int count = 10;
    /**
     * Decides how getInf's reply lands: "1" clears the list first, while "2", set by load-more,
     * appends the page to it.
     */
    private String loadMode = "1";
    //页码
    private int page = 1;

    /**
     * The category lists are filled in place, because bigdapter and smalldapter are built on these
     * same instances and only see new rows after notifyDataSetChanged.
     */
    private List<BigDirectionTypeBean> big_list = new ArrayList<>();
    private List<SmallDirectionTypeBean> small_list = new ArrayList<>();
    /**
     * Guides behind content_view; refreshes and filter changes replace its contents, while
     * load-more appends a page.
     */
    private List<DirectionBean> list = new ArrayList<>();

    private DirectionAdapter adapter;
    private DirectionBigdapter bigdapter;
    private DirectionSmalldapter smalldapter;

    //下拉刷新
    private RefreshLayout refreshLayout;
    private RelativeLayout rl_search;
    //listview
    private ListView content_view;
    /**
     * Big category in force: bigId goes to every getInf and getSmallType call, and bigName leads
     * the filter label.
     */
    private String bigName, bigId;
    /**
     * Small category in force; an empty smallName makes the label show the big name alone.
     */
    private String smallName, smallId;
    /**
     * Indexes of the last tapped rows, used by showPop to scroll each list back to them; 0 matches
     * the first rows, which are chosen at startup.
     */
    private int bigLoc = 0;
    private int smallLoc = 0;

    @Override
    public int getLayout() {
        return R.layout.activity_direction;
    }

    @Override
    public void initView() {
        headerLayout.showTitle("临床指南");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_search = findViewById(R.id.rl_search);
        tv_screen = findViewById(R.id.tv_screen);
        img_3 = findViewById(R.id.img_3);
        view_background = findViewById(R.id.view_background);
        refreshLayout = (RefreshLayout) findViewById(R.id.smartLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh starts over at page 1 in replace mode with the current filter.
                loadMode = "1";   // 1：刷新 ，2：加载更多
                page = 1;
                getInf(smallId, bigId);
                // Clears any no-more-data state so load-more can run again after a refresh.
                refreshLayout.setNoMoreData(false);
            }
        });
        // Load-more runs only when the user pulls up at the end, not automatically on reaching it.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for the next page with the same filter and count; after page 1 this sends
                // page 2 with count 10.
                page = page + 1;
                loadMode = "2";
                getInf(smallId, bigId);
            }
        });

        content_view = findViewById(R.id.content_view);
        // The adapter gets this same list instance, so the click position below indexes list
        // directly.
        adapter = new DirectionAdapter(this, list, "activity");
        content_view.setAdapter(adapter);

        no_data = findViewById(R.id.no_data);
        no_data.setVisibility(View.GONE);
        // Both views start hidden so neither shows before the first reply decides which one to
        // display.
        content_view.setVisibility(View.GONE);

        ImageView iv_no_orders = findViewById(R.id.iv_no_orders);
        TextView tv_no_orders = findViewById(R.id.tv_no_orders);
        tv_no_orders.setText("无指南数据");

        bigdapter = new DirectionBigdapter(this, big_list);
        smalldapter = new DirectionSmalldapter(this, small_list);

        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the filter only when Utils.isNotFastClick passes, highlighting the label
                // and flipping the arrow; the dismiss listener in showPop undoes both.
                if (Utils.isNotFastClick()) {
                    tv_screen.setTextColor(getResources().getColor(R.color.green));
                    img_3.setImageResource(R.drawable.up3);
                    showPop();
                }
            }
        });

        content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen for the tapped guide, passing its title and id as the
                // "title" and "id" extras.
                if (Utils.isNotFastClick()) {
                    Intent intent = new Intent(DirectionActivity.this, DirectionDetailsActivity.class);
                    intent.putExtra("title", list.get(position).getGdtitle());
                    intent.putExtra("id", list.get(position).getId());
                    startActivity(intent);
                }
            }
        });
        // The loading dialog shown here stays up through the big-category, small-category and
        // guide-list requests. It is dismissed by getInf, by an error branch or when a category
        // list comes back empty.
        showLoads(DirectionActivity.this, "加载中");
        getBigguidetype();
    }

    /**
     * 获取临床指南大分类
     */
    private void getBigguidetype() {
        // All three requests use the cache key "cachePostKey" and are tagged with this activity.
        OkGo.<String>post(Contains.BIGGUIDETYPEF)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        BigDirectionTypeBean bean = new Gson().fromJson(s, BigDirectionTypeBean.class);
                        // Only a ret of "success" is accepted; any other reply toasts the server
                        // message and shows the empty state.
                        if ("success".equals(bean.getRet())) {
                            big_list.clear();
                            big_list.addAll(bean.getInfo());
                            if (big_list.size() > 0) {
                                // The first big category is chosen by default and the chain goes
                                // on to its small categories, so the loading dialog stays up.
                                big_list.get(0).setChoiced("1");
                                bigdapter.notifyDataSetChanged();
                                bigName = big_list.get(0).getBigtypename();
                                bigId = big_list.get(0).getId();
                                getSmallType(bigId);
                            } else {
                                // With no big categories nothing more is requested, so the dialog
                                // is closed here.
                                bigName = "";
                                bigdapter.notifyDataSetChanged();
                                no_data.setVisibility(View.VISIBLE);
                                dismiss();
                            }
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
     * 获取临床指南小分类
     */
    private void getSmallType(String bigId) {
        // The parameter bigId shadows the field, and getInf below reads the field through
        // DirectionActivity.this; both callers set the field before calling, so the two hold the
        // same value.
        OkGo.<String>post(Contains.EXSMALLGUIDETYPE)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", "")
                .params("bigtypeid", bigId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        SmallDirectionTypeBean bean = new Gson().fromJson(s, SmallDirectionTypeBean.class);
                        // Replaces the small categories; when any exist, the first one is chosen
                        // and its guides are loaded, and that load also sets the label.
                        small_list.clear();
                        small_list.addAll(bean.getInfo());
                        if (small_list.size() > 0) {
                            small_list.get(0).setChoiced("1");
                            smalldapter.notifyDataSetChanged();
                            smallName = small_list.get(0).getSmalltypename();
                            smallId = small_list.get(0).getId();
                            getInf(smallId, DirectionActivity.this.bigId);
                        } else {
                            // getInf is not reached on this branch, so the label is set here; list
                            // keeps its old rows but stays hidden behind the empty state.
                            smallName = "";
                            // No small category of the previous big category stays in the filter.
                            smallId = "";
                            tv_screen.setText(bigName);
                            smalldapter.notifyDataSetChanged();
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
     * 获取临床列表
     */
    private void getInf(String smallId, String bigId) {
        // Filters only by the two category ids, sending the current page and count with empty id,
        // title and institution fields.
        OkGo.<String>post(Contains.EXGUIDE)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", "")
                .params("smalltypeid", smallId)
                .params("bigtypeid", bigId)
                .params("gdtitle", "")
                .params("gdinstitution", "")
                .params("page", String.valueOf(page))
                .params("count", String.valueOf(count))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DirectionBean bean = new Gson().fromJson(s, DirectionBean.class);
                        // loadMode is read when the reply arrives, so it reflects the latest
                        // handler that set it.
                        if ("1".equals(loadMode)) {
                            list.clear();
                            list.addAll(bean.getInfo().getList());
                        } else {
                            list.addAll(bean.getInfo().getList());
                        }
                        // For example, bigName "A" and smallName "B" give "A--B", while an empty
                        // smallName gives just "A".
                        if (Utils.isEmpty(smallName)) {
                            tv_screen.setText(bigName);
                        } else {
                            tv_screen.setText(bigName + "--" + smallName);
                        }
                        // Visibility follows the whole accumulated list, not this page alone, so
                        // an empty later page keeps the earlier rows on screen.
                        if (list.size() > 0) {
                            no_data.setVisibility(View.GONE);
                            content_view.setVisibility(View.VISIBLE);
                        } else {
                            no_data.setVisibility(View.VISIBLE);
                            content_view.setVisibility(View.GONE);
                        }
                        // Both finish calls run whichever gesture started the request; requests
                        // from the filter or startup pass through here too.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();    //完成刷新(传入false表示刷新失败)
                            refreshLayout.finishLoadMore();
                        }
                        adapter.notifyDataSetChanged();
                        dismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (refreshLayout != null) {
                            // Passing false ends the refresh or load-more gesture as failed
                            // instead of successful.
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                        }
                        no_data.setVisibility(View.VISIBLE);
                        content_view.setVisibility(View.GONE);
                        Utils.toast("网络连接失败");
                        dismiss();
                    }
                });
    }

    @Override
    public void initAction() {

    }

    @Override
    public void initData() {

    }

    private void showPop() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_screen, null);
        // Full width and half the screen height, so both category lists share one panel below the
        // filter bar.
        popupWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, Utils.getScreenHeight(DirectionActivity.this) / 2);
        popupWindow.setAnimationStyle(R.style.ActionSheetDialogAnimation2);
        // Focusable and outside-touchable with a background drawable, so an outside tap or back
        // press closes the popup and fires the dismiss listener.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        popupWindow.setBackgroundDrawable(dw);
        // 在筛选栏下方显示
        popupWindow.showAsDropDown(rl_search, 0, 1);
        view_background.setVisibility(View.VISIBLE);
        ListView big_listview = layout.findViewById(R.id.big_listview);
        ListView small_listview = layout.findViewById(R.id.small_listview);

        big_listview.setAdapter(bigdapter);
        small_listview.setAdapter(smalldapter);
        // Scrolls each list to the last tapped row so the chosen category is in view when the
        // panel opens.
        big_listview.setSelection(bigLoc);
        small_listview.setSelection(smallLoc);

        //大分类监听
        big_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                if (Utils.isNotFastClick()) {
                    // Choosing a big category resets paging, then getSmallType picks that
                    // category's first small category and loads its guides in replace mode.
                    bigLoc = i;
                    bigName = big_list.get(i).getBigtypename();
                    bigId = big_list.get(i).getId();
                    loadMode = "1";
                    page = 1;
                    getSmallType(bigId);
                    // Marks only the tapped row "1" and every other row "0"; tapping row 2 of 4
                    // gives 0, 0, 1, 0.
                    for (int x = 0; x < big_list.size(); x++) {
                        if (i == x) {
                            big_list.get(x).setChoiced("1");
                        } else {
                            big_list.get(x).setChoiced("0");
                        }
                    }
                    bigdapter.notifyDataSetChanged();
                    popupWindow.dismiss();
                }
            }
        });

        //小分类监听
        small_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                if (Utils.isNotFastClick()) {
                    // Choosing a small category keeps the big one and reloads page 1 of its guides
                    // in replace mode.
                    smallLoc = i;
                    smallName = small_list.get(i).getSmalltypename();
                    smallId = small_list.get(i).getId();
                    loadMode = "1";
                    page = 1;
                    getInf(smallId, bigId);
                    for (int x = 0; x < small_list.size(); x++) {
                        if (i == x) {
                            small_list.get(x).setChoiced("1");
                        } else {
                            small_list.get(x).setChoiced("0");
                        }
                    }
                    popupWindow.dismiss();
                }
            }
        });
        // Restores the label color, the arrow and the overlay however the popup closes, whether by
        // a row tap or by touching outside.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_screen.setTextColor(getResources().getColor(R.color.text_drak));
                img_3.setImageResource(R.drawable.down3);
                view_background.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
