/*
 * Lists the current doctor's blog posts, fetched from the server with the id stored in
 * PreferenceMap, and is the way into writing a new post. The add button opens BlogDiaryActivity
 * straight away when a doctor name is stored. Otherwise DialogName asks for a name, update sends
 * the user record with it, getData re-fetches and stores the doctor record, and only then is the
 * editor opened. The editor and the post detail screen are both started with request code 0, and
 * onActivityResult reloads the list when either returns RESULT_OK. Pull-to-refresh also reloads,
 * and load-more is switched off, so the list always comes from one full fetch.
 */
package com.calvilio.service.activity;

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

import com.google.gson.Gson;
import com.obrobex.currencyframe.view.sdialog.SweetAlertDialog;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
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

public class MyBlogActivity extends BaseActivity {
    private ListView content_view;
    private LinearLayout no_data;
    private MicroblogAdapter adapter;
    private ImageView iv_no_orders;
    /**
     * Handed to the adapter and refilled in place on each fetch; the handler indexes it by row
     * position.
     */
    private List<ExBlogBean> ebbList = new ArrayList<>();
    private RefreshLayout refreshLayout;

    @Override
    public int getLayout() {
        return R.layout.activity_my_blog;
    }

    @Override
    public void initView() {
        headerLayout.showTitle("我的博客");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerLayout.showRightImageButton(R.drawable.add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank stored name routes through DialogName, so this button does not open the
                // editor for a user with no name.
                if (!Utils.isEmpty(new PreferenceMap(MyBlogActivity.this).getDoctorname())){
                    Intent intent = new Intent(MyBlogActivity.this, BlogDiaryActivity.class);
                    startActivityForResult(intent,0);
                }else {
                    DialogName(MyBlogActivity.this);
                }
            }
        });

        content_view = (ListView) findViewById(R.id.content_view);
        adapter = new MicroblogAdapter(this, ebbList, R.layout.item_ex_blogs, handler);
        content_view.setAdapter(adapter);

        no_data = (LinearLayout) findViewById(R.id.no_data);
        // Both views stay hidden until getBData's callback chooses one.
        no_data.setVisibility(View.GONE);
        content_view.setVisibility(View.GONE);

        iv_no_orders = (ImageView) findViewById(R.id.iv_no_orders);
        TextView tv_no_orders = (TextView) findViewById(R.id.tv_no_orders);
        tv_no_orders.setText("无博客数据");
        showLoads(MyBlogActivity.this, "加载中");
        getBData();

        //刷新
        refreshLayout = (RefreshLayout) findViewById(R.id.smartLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Re-fetches the whole list; setNoMoreData(false) clears any no-more-data state
                // left on the layout.
                getBData();
                refreshlayout.setNoMoreData(false);
            }
        });
        refreshLayout.setEnableLoadMore(false);//关闭加载更多
    }

    /**
     * 创建个人信息。
     *
     * @param context
     */
    public void DialogName(final Context context) {
        final SweetAlertDialog sad = new SweetAlertDialog(context, 5);
        sad.setTitleText("请输入您的姓名");
        sad.setConfirmText("确认");
        sad.setCancelText("取消");
        sad.setCanceledOnTouchOutside(false);
        sad.inputType(false);
        sad.show();

        sad.showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Cancel calls the activity's dismiss() as well as closing the dialog
                        // itself.
                        dismiss();
                        sad.dismiss();
                    }
                });

        sad.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // Confirm reads the stored user fresh, puts the text from sad.edit() in as the
                // doctor name and sends it. The dialog is left open here and only getData's
                // success closes it, so after a failed request the user can confirm again.
                UserBean user = new PreferenceMap(context).getUser();
                user.setDoctorname(sad.edit());
                update(context, user, sad);
            }
        });
    }

    /**
     * Sends all fields of bean in one request. On success it starts getData, which refreshes the
     * stored record and opens the editor. dismiss() is called right after starting it, without
     * waiting, and getData calls dismiss() again when it finishes. Failures only toast and leave
     * sad open.
     */
    public void update(final Context context, final UserBean bean, final SweetAlertDialog sad) {
        MessageBean mb = new MessageBean();
        mb.update(bean.getDoctorname(), bean.getProfessionalid(), bean.getProfessionalname(),
                bean.getHospitalid(), bean.getHospitalname(), bean.getSmalldepartmentid(), bean.getSmalldepartmentname(),
                bean.getBigdepartmentid(), bean.getBigdepartmentname(), bean.getSex(), bean.getEmail(),
                bean.getSpecialty(), bean.getBriefing(), bean.getEducational(), bean.getPhoto(),
                bean.getEmploymenttime(), bean.getAge(), bean.getId(), bean.getRegistration_id(), bean.getSetfriends(), bean.getProfessional(), bean.getSpecialities(), bean.getRegistration_id2()
                , new ICallBack() {
                    @Override
                    public void onSuccess(String result) {
                        getData(context, sad);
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

    /**
     * Fetches the doctor record by the stored id. If the reply list has at least one entry, the
     * first one is stored as the user, so the new name is in PreferenceMap before the editor
     * starts. An empty list skips the store but still opens the editor and closes sad.
     */
    private void getData(final Context context, final SweetAlertDialog sad) {
        PreferenceMap preferenceMap = new PreferenceMap(this);
        ExDoctorBean doctorBean = new ExDoctorBean();
        doctorBean.getDatas(preferenceMap.getId(), new ICallBack() {
            @Override
            public void onSuccess(String result) {
                ExDoctorBean ehb = new Gson().fromJson(result, ExDoctorBean.class);
                if (ehb.getInfo().getList().size() > 0) {
                    new PreferenceMap(context).setUser(ehb.getInfo().getList().get(0));
                }
                Intent intent = new Intent(context, BlogDiaryActivity.class);
                startActivityForResult(intent, 0);
                sad.dismiss();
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
    public void initData() {

    }

    private void getBData() {
        PreferenceMap map = new PreferenceMap(this);
        ExBlogBean bb = new ExBlogBean();
        // Only the stored id is filled in; the other six arguments are empty strings.
        bb.getData("", "", "", "", map.getId(), "", "", new ICallBack() {
            @Override
            public void onSuccess(String result) {
                ExBlogBean bb = new Gson().fromJson(result, ExBlogBean.class);
                ebbList.clear();
                ebbList.addAll(bb.getInfo().getList());

                if (ebbList.size() > 0) {
                    no_data.setVisibility(View.GONE);
                    content_view.setVisibility(View.VISIBLE);
                } else {
                    no_data.setVisibility(View.VISIBLE);
                    content_view.setVisibility(View.GONE);
                }
                // getBData is first called before refreshLayout is assigned, so this guard covers
                // a callback that arrives while the field is still null.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                adapter.notifyDataSetChanged();
                dismiss();
            }

            @Override
            public void onError(String msg) {
                Utils.toast(msg);
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                no_data.setVisibility(View.VISIBLE);
                content_view.setVisibility(View.GONE);
                dismiss();

            }

            @Override
            public void onDropline(String msg) {
                if (refreshLayout != null) {
                    // A dropped connection ends refresh and load-more with false, marking them as
                    // failed, unlike onError, which ends them normally.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                }
                Utils.toast(msg);
                // Any failure shows the empty view, even if earlier posts were on screen.
                no_data.setVisibility(View.VISIBLE);
                content_view.setVisibility(View.GONE);
                dismiss();

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result or request code leaves the list unchanged.
        if (resultCode == RESULT_OK && requestCode == 0) {
            getBData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initAction() {

    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Arrives with a row index in arg1 and passes that post as the Serializable extra
                // "Value" to the detail screen. It uses request code 0, so a RESULT_OK from that
                // screen reloads the list.
                case 1001:
                    ExBlogBean eb = ebbList.get(msg.arg1);

                    Intent intent = new Intent(MyBlogActivity.this, MicroblogDetailedInformationsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Value", eb);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                    break;
            }
        }
    };
}
