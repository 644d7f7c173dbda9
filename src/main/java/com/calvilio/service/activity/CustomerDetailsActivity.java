/*
 * Shows one customer's profile and their remarks grouped by creation date, and lets the user add
 * or delete remarks. The customer arrives as a serializable "Value" extra and is kept in edbs.
 * Each load calls getData with the PreferenceMap id and the customer's user id: on first open, on
 * pull-to-refresh, after a delete, and after a successful add. getData rebuilds the shared list of
 * date groups and replaces the adapter, which receives the handler so a delete request can come
 * back as message 101. Adding goes through CustomerRemarkActivity with request code 0, and its
 * RESULT_OK triggers a reload.
 */
package com.calvilio.service.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.hyphenate.easeui.widget.EaseImageView;
import com.obrobex.currencyframe.utils.DateUtil;
import com.obrobex.currencyframe.view.MyExpandableListView;
import com.obrobex.currencyframe.view.sdialog.SweetAlertDialog;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.calvilio.service.R;
import com.calvilio.service.adapter.CustomerDetailsAdapter;
import com.calvilio.service.bean.DoctorrelationuserFBean;
import com.calvilio.service.bean.RemarksFBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomerDetailsActivity extends BaseActivity implements View.OnClickListener {
    private EaseImageView avatar;
    private TextView tv_name;
    private TextView tv_raletiontype;
    private LinearLayout cl_remarks;
    private MyExpandableListView content_views;
    private LinearLayout ll_add;
    private RefreshLayout refreshLayout;
    /**
     * Date groups shown by the adapter; each element carries a date in year and that day's remarks
     * in lists2, and the whole list is cleared and refilled on each successful load.
     */
    private List<RemarksFBean> list = new ArrayList<>();
    /**
     * Distinct date strings in the order first met in the response; index i matches group i in
     * list.
     */
    private List<String> groupDates = new ArrayList<>();
    private CustomerDetailsAdapter adapter;
    private DoctorrelationuserFBean edbs;
    /**
     * Message 101 asks to delete a remark: arg1 is the group index in list and arg2 the index
     * within that group's lists2, so both must refer to the list as it is when the message is
     * handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    RemarksFBean remark = list.get(msg.arg1).lists2.get(msg.arg2);
                    dialog(remark);
                    break;
            }
        }
    };

    /**
     * Confirms before deleting one remark. Cancel only closes the dialog; confirm closes it, shows
     * the loading indicator and deletes by the remark's id.
     */
    private void dialog(RemarksFBean remark) {
        SweetAlertDialog otherDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        otherDialog.setTitleText("是否删除此备注?");
        otherDialog.setConfirmText("确认");
        otherDialog.setCancelText("取消");
        otherDialog.setCanceledOnTouchOutside(false);
        otherDialog.show();
        otherDialog.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                otherDialog.dismiss();
            }
        });
        otherDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                otherDialog.dismiss();
                showLoads(CustomerDetailsActivity.this, "删除中");
                getDelete(remark.getId());
            }
        });
    }

    /**
     * Deletes the remark with the given id, then on success reloads the whole list rather than
     * removing the row locally. Each callback calls dismiss to close the loading indicator shown
     * by the confirm dialog.
     */
    public void getDelete(String id) {
        RemarksFBean remarksBean = new RemarksFBean();
        remarksBean.getDelete(id, new ICallBack() {
            @Override
            public void onSuccess(String response) {
                getData("", new PreferenceMap(CustomerDetailsActivity.this).getId(), edbs.getUserid(), "");
                dismiss();
            }

            @Override
            public void onError(String msg) {
                Utils.toast(msg);
                dismiss();
            }

            @Override
            public void onDropline(String msg) {
                Utils.toast(msg);
                dismiss();
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_customer_details;
    }

    @Override
    public void initView() {
        // The customer must be passed as the serializable "Value" extra; the title, avatar and
        // every request below read from it.
        edbs = (DoctorrelationuserFBean) getIntent().getSerializableExtra("Value");
        headerLayout.showTitle(edbs.getNickname());  //设置包含标题及其样式的标题栏
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);  //与其他页面返回键一致
        headerLayout.showLeftBackButton(new View.OnClickListener() {   //ToBack键复位
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout = findViewById(R.id.smartLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            // 刷新
            public void onRefresh(RefreshLayout refreshLayout) {
                getData("", new PreferenceMap(CustomerDetailsActivity.this).getId(), edbs.getUserid(), "");
                // Clears any earlier no-more-data state; load more is disabled below, so refresh
                // is the only gesture.
                refreshLayout.setNoMoreData(false);
            }
        });
        refreshLayout.setEnableLoadMore(false);
        avatar = findViewById(R.id.avatar);
        tv_name = findViewById(R.id.tv_name);
        tv_raletiontype = findViewById(R.id.tv_raletiontype);
        cl_remarks = findViewById(R.id.cl_remarks);
        content_views = findViewById(R.id.content_views);
        ll_add = findViewById(R.id.ll_add);
        ll_add.setOnClickListener(this);
        show(edbs);
        // Starts over the empty list; getData later replaces this adapter with a new one over the
        // filled list.
        adapter = new CustomerDetailsAdapter(this, list, handler);
        content_views.setAdapter(adapter);
        int groupCount = content_views.getCount();
        for (int i = 0; i < groupCount; i++) {
            content_views.expandGroup(i);
        }
        // Returning true consumes group clicks, so the user cannot collapse a group.
        content_views.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // The loading indicator shown here is closed by dismiss in every getData callback.
        showLoads(this, "加载中");
        getData("", new PreferenceMap(this).getId(), edbs.getUserid(), "");
    }

    /**
     * Removes later duplicates in place, keeping each first occurrence and its order, and returns
     * the same list. j runs down from the end so removing index j never shifts an index still to
     * be checked for this i. Example: [a, b, a, c, b]; i=0 removes index 2 giving [a, b, c, b];
     * i=1 removes index 3 giving [a, b, c].
     */
    public static List removeDuplicate(List list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).equals(list.get(i))) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    // 去除集合中的null元素
    public static <T> List<T> removeNull(List<? extends T> data) {
        // Removes every null element in place and returns the same list object under an unchecked
        // cast.
        data.removeAll(Collections.<T>singleton(null));
        return ((List<T>) data);
    }

    @Override
    public void initAction() {
    }

    @Override
    public void initData() {
    }

    /**
     * Loads the customer's remarks and builds one group per distinct creation date. Groups follow
     * the order of first appearance in the response, and each group keeps the response order of
     * its remarks. Example: three remarks whose createtime formats to D1, D2, D1 give group D1
     * with remarks 0 and 2, then group D2 with remark 1.
     */
    private void getData(String pramas, String duserid, String userid, String type) {
        RemarksFBean remarksBean = new RemarksFBean();
        remarksBean.getData(pramas, duserid, userid, type, "", "", new ICallBack() {
            @Override
            public void onSuccess(String respond) {
                RemarksFBean data = new Gson().fromJson(respond, RemarksFBean.class);
                list.clear();
                groupDates.clear();
                List<RemarksFBean> groups = new ArrayList<>();
                // Kept as a raw List because removeDuplicate takes and returns an untyped List.
                List remarkDates = new ArrayList();
                groups.clear();
                remarkDates.clear();
                for (RemarksFBean f : data.getInfo().getList()) {
                    String s = DateUtil.timeStamp3Date(f.getCreatetime());
                    remarkDates.add(s);
                }
                groupDates.addAll(removeDuplicate(remarkDates));
                for (int i = 0; i < groupDates.size(); i++) {
                    RemarksFBean f = new RemarksFBean();
                    f.setYear(groupDates.get(i));
                    for (int j = 0; j < data.getInfo().getList().size(); j++) {
                        // Each group rescans the full response, so a remark lands in the group
                        // whose date string equals its own formatted date.
                        String ntime = DateUtil.timeStamp3Date(data.getInfo().getList().get(j).getCreatetime());
                        if (ntime.equals(groupDates.get(i))) {
                            f.lists2.add(data.getInfo().getList().get(j));
                        }
                    }
                    groups.add(f);
                }
                list.addAll(groups);
                // A new adapter is set on each load, then every group is expanded again to match
                // the always-expanded layout kept by the group click listener.
                adapter = new CustomerDetailsAdapter(CustomerDetailsActivity.this, list, handler);
                content_views.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                int groupCount = content_views.getCount();
                for (int i = 0; i < groupCount; i++) {
                    content_views.expandGroup(i);
                }
                // Stops the refresh animation whichever path started the load.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                dismiss();
            }

            @Override
            public void onError(String msg) {
                Utils.toast(msg);
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                dismiss();
            }

            @Override
            public void onDropline(String msg) {
                Utils.toast(msg);
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(false);//传入false表示刷新失败
                    refreshLayout.finishLoadMore(false);//传入false表示加载失败
                }
                dismiss();
            }
        });
    }

    /**
     * Fills the header card; raletiontype "1", "2" and "3" each pick a source label, and any other
     * value leaves tv_raletiontype as the layout set it.
     */
    private void show(DoctorrelationuserFBean edbs) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.head);
        // The head drawable shows as a placeholder until the photo loads.
        Glide.with(this).setDefaultRequestOptions(options).load(edbs.getPhoto()).into(avatar);
        tv_name.setText(edbs.getNickname());
        if (edbs.getRaletiontype().equals("1")) {
            tv_raletiontype.setText("来自关注");
        }
        if (edbs.getRaletiontype().equals("2")) {
            tv_raletiontype.setText("来自手动");
        }
        if (edbs.getRaletiontype().equals("3")) {
            tv_raletiontype.setText("来自咨询");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add://添加备注
                Intent intent = new Intent(this, CustomerRemarkActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Value", edbs);
                intent.putExtras(bundle);
                // Request code 0 is what onActivityResult checks before reloading.
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 0 reloads; a cancel or any other result leaves the list as it
        // is.
        switch (resultCode) {
            case RESULT_CANCELED:
                break;
            case RESULT_OK:
                switch (requestCode) {
                    case 0:
                        getData("", new PreferenceMap(this).getId(), edbs.getUserid(), "");
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
