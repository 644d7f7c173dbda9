/*
 * Shows a paged list of expert blog entries, loaded 10 at a time through ExBlogBean.getData, with
 * pull-to-refresh and manual load-more. The fields page, count and loadMode are shared by the
 * refresh listeners, the result callback and onActivityResult. Together they decide whether a
 * reply replaces or extends ebbList, the same list the MicroblogAdapter draws from. Tapping an
 * item reaches the handler as message 1001, which opens the detail screen. The add button opens
 * the blog editor directly when a doctor name is stored. Otherwise it first asks for a name, saves
 * the profile, reloads the doctor record into PreferenceMap, and only then opens the editor.
 */
package com.calvilio.service.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.obrobex.currencyframe.view.sdialog.SweetAlertDialog;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.calvilio.service.R;
import com.calvilio.service.adapter.MicroblogAdapter;
import com.calvilio.service.bean.ExBlogBean;
import com.calvilio.service.bean.ExDoctorBean;
import com.calvilio.service.bean.MessageBean;
import com.calvilio.service.bean.UserBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/*
 * 专家博客
 */
public class ExpertBlogActivity extends BaseActivity {
    private RefreshLayout refreshLayout;
    private ImageView iv_no_orders;
    private ListView content_view;
    private LinearLayout no_data;
    /**
     * This list is handed to the adapter, so every clear or addAll below changes what the ListView
     * shows once notifyDataSetChanged runs.
     */
    private List<ExBlogBean> ebbList = new ArrayList<>();
    private MicroblogAdapter adapter;
    /**
     * Message 1001 carries the tapped row's position in arg1. That position indexes ebbList, and
     * the matching bean is passed to the detail screen as a Serializable under "Value".
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                ExBlogBean blog = ebbList.get(msg.arg1);
                Intent intent = new Intent(ExpertBlogActivity.this, MicroblogDetailedInformationsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Value", blog);
                intent.putExtras(bundle);
                // Request code 0 is shared with the blog editor, so an OK return from either
                // screen reloads the list.
                startActivityForResult(intent, 0);
            }
        }
    };

    @Override
    public int getLayout() {
        return R.layout.activity_expert_blog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        headerLayout.showTitle("专家博客");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headerLayout.showRightImageButton(R.drawable.add, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A stored doctor name is the gate for writing a blog. Without one, the name
                // dialog runs first.
                if (!Utils.isEmpty(new PreferenceMap(ExpertBlogActivity.this).getDoctorname())) {
                    Intent intent = new Intent(ExpertBlogActivity.this, BlogDiaryActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    DialogName(ExpertBlogActivity.this);
                }
            }
        });
        content_view = (ListView) findViewById(R.id.content_view);
        adapter = new MicroblogAdapter(ExpertBlogActivity.this, ebbList, R.layout.item_ex_blogs, handler);
        content_view.setAdapter(adapter);
        no_data = (LinearLayout) findViewById(R.id.no_data);
        // Both the list and the empty view start hidden, and the first reply decides which one
        // appears.
        no_data.setVisibility(View.GONE);
        content_view.setVisibility(View.GONE);
        iv_no_orders = (ImageView) findViewById(R.id.iv_no_orders);
        TextView tv_no_orders = (TextView) findViewById(R.id.tv_no_orders);
        tv_no_orders.setText("无博客数据");
        // The loading dialog opened here is closed by dismiss() in every getBData outcome.
        showLoads(this, "加载中");
        // The first load starts before refreshLayout is assigned below, which is why the callbacks
        // check it for null.
        getBData();
        refreshLayout = (RefreshLayout) findViewById(R.id.smartLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // loadMode "1" means replace the list from page 1; "2" means append the next page.
                loadMode = "1";
                page = 1;
                getBData();
                // Clears any earlier no-more-data state so load-more works again after a refresh.
                refreshLayout.setNoMoreData(false);
            }
        });
        refreshLayout.setEnableAutoLoadMore(false);//关闭自动加载功能
        refreshLayout.setEnableOverScrollDrag(false);//禁止越界拖动
        refreshLayout.setEnableOverScrollBounce(false);//关闭越界回弹功能
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page advances before the request is sent. For example, after page 1 a
                // load-more asks for page 2, and on failure the callbacks step the page back to 1.
                page++;
                loadMode = "2";
                getBData();
            }
        });
    }

    /**
     * Page size sent as the count argument of every blog request.
     */
    private int count = 10;
    private String loadMode = "1";
    private int page = 1;

    @Override
    public void initAction() {
    }

    @Override
    public void initData() {
    }

    /**
     * 输入姓名弹出框
     */
    public void DialogName(Context context) {
        SweetAlertDialog sad = new SweetAlertDialog(context, 5);
        sad.setTitleText("请输入姓名");
        sad.setConfirmText("确认");
        sad.setCancelText("取消");
        sad.setCanceledOnTouchOutside(false);
        sad.inputType(false);
        sad.show();
        sad.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Cancelling closes both the activity's loading dialog and the name dialog,
                // leaving the stored profile unchanged.
                dismiss();
                sad.dismiss();
            }
        });

        sad.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(final SweetAlertDialog sweetAlertDialog) {
                // The stored user record is reused with only its doctor name replaced by the text
                // typed into the dialog.
                UserBean ubb = new PreferenceMap(context).getUser();
                ubb.setDoctorname(sad.edit());
                update(context, ubb, sad);
            }
        });
    }

    /**
     * 个人信息修改
     */
    public void update(Context context, UserBean ubb, SweetAlertDialog sad) {
        MessageBean mb = new MessageBean();
        // Every other profile field is sent back with its stored value, so the update changes only
        // the name. On success the name dialog stays open until getData finishes; on error it
        // stays open for another try.
        mb.update(ubb.getDoctorname(), ubb.getProfessionalid(), ubb.getProfessionalname(), ubb.getHospitalid(), ubb.getHospitalname(), ubb.getSmalldepartmentid(), ubb.getSmalldepartmentname(), ubb.getBigdepartmentid(), ubb.getBigdepartmentname(), ubb.getSex(), ubb.getEmail(), ubb.getSpecialty(), ubb.getBriefing(), ubb.getEducational(), ubb.getPhoto(), ubb.getEmploymenttime(), ubb.getAge(), ubb.getId(), ubb.getRegistration_id(), ubb.getSetfriends(), ubb.getProfessional(), ubb.getSpecialities(), ubb.getRegistration_id2(), new ICallBack() {
            @Override
            public void onSuccess(String json) {
                getData(context, sad);
                dismiss();
            }

            @Override
            public void onError(String json) {
                Utils.toast(json);
                dismiss();
            }

            @Override
            public void onDropline(String json) {
                Utils.toast(json);
                dismiss();
            }
        });
    }


    /**
     * 获取医生信息后进入写博客
     */
    private void getData(Context context, SweetAlertDialog sad) {
        ExDoctorBean edb = new ExDoctorBean();
        // The doctor record is fetched by the stored id. If the reply lists anyone, the first
        // entry replaces the stored user, so later add-button taps find the new name and skip the
        // dialog.
        edb.getDatas(new PreferenceMap(ExpertBlogActivity.this).getId(), new ICallBack() {
            @Override
            public void onSuccess(String json) {
                ExDoctorBean edbb = new Gson().fromJson(json, ExDoctorBean.class);
                if (edbb.getInfo().getList().size() > 0) {
                    new PreferenceMap(context).setUser(edbb.getInfo().getList().get(0));
                }
                // The editor opens after any successful fetch, even when the returned list is
                // empty.
                Intent intent = new Intent(context, BlogDiaryActivity.class);
                startActivityForResult(intent, 0);
                sad.dismiss();
                dismiss();
            }

            @Override
            public void onError(String json) {
                Utils.toast(json);
                dismiss();
            }

            @Override
            public void onDropline(String json) {
                Utils.toast(json);
                dismiss();
            }
        });
    }

    /**
     * 获取博客信息
     */
    private void getBData() {
        ExBlogBean ebb = new ExBlogBean();
        // Page and count are sent as strings, followed by four empty arguments and a fixed "1".
        ebb.getData(String.valueOf(page), String.valueOf(count), "", "", "", "", "1", new ICallBack() {
            @Override
            public void onSuccess(String json) {
                ExBlogBean ebbs = new Gson().fromJson(json, ExBlogBean.class);
                // Refresh mode clears before adding. For example, a refresh leaves 10 items, and
                // one load-more of a full page brings the list to 20.
                if ("1".equals(loadMode)) {
                    ebbList.clear();
                }
                ebbList.addAll(ebbs.getInfo().getList());
                // Visibility follows the whole list, not this page, so an empty load-more page
                // leaves the earlier items shown.
                if (ebbList.size() > 0) {
                    no_data.setVisibility(View.GONE);
                    content_view.setVisibility(View.VISIBLE);
                } else {
                    no_data.setVisibility(View.VISIBLE);
                    content_view.setVisibility(View.GONE);
                }
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();//传入false表示刷新失败
                    refreshLayout.finishLoadMore();//传入false表示加载失败
                }
                adapter.notifyDataSetChanged();
                dismiss();
            }

            @Override
            public void onError(String json) {
                // A failed load-more gives its page back, so the next pull asks for it again.
                if ("2".equals(loadMode)) {
                    page--;
                }
                Utils.toast(json);
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();//传入false表示刷新失败
                    refreshLayout.finishLoadMore();//传入false表示加载失败
                }
                // On error the empty view is shown only when ebbList holds no items from earlier
                // pages.
                if (ebbList.isEmpty()) {
                    no_data.setVisibility(View.VISIBLE);
                    content_view.setVisibility(View.GONE);
                }
                dismiss();
            }

            @Override
            public void onDropline(String json) {
                // A dropped connection is handled like an error, except the refresh and load-more
                // indicators are finished with false to mark failure.
                if ("2".equals(loadMode)) {
                    page--;
                }
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(false);//传入false表示刷新失败
                    refreshLayout.finishLoadMore(false);//传入false表示加载失败
                }
                Utils.toast(json);
                if (ebbList.isEmpty()) {
                    no_data.setVisibility(View.VISIBLE);
                    content_view.setVisibility(View.GONE);
                }
                dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 0 reloads, from the first page as a pull-down refresh does.
        switch (resultCode) {
            // Any result code other than RESULT_OK leaves the list as it is.
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 0: {
                        loadMode = "1";
                        page = 1;
                        getBData();
                        break;
                    }
                }
                break;
        }
    }
}
