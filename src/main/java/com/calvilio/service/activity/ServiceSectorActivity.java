/*
 * Account screen showing the doctor's balance, average and count. getData loads the user record
 * for the stored id. If the reply has at least one entry, it saves the first one in preferences
 * and starts two independent requests: getDoctorinformationFs stores the certification state and
 * then fills average and count through show, and getBalanceSBD writes the total amount.
 * Pull-to-refresh reruns the same chain, and load-more is turned off. The withdraw button opens
 * WithdrawDepositActivity, and a RESULT_OK with request code 0 reloads only the certification
 * info.
 */
package com.calvilio.service.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrobex.currencyframe.view.HeaderViewLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.calvilio.service.R;
import com.calvilio.service.base.Contains;
import com.calvilio.service.bean.BalanceSBDBean;
import com.calvilio.service.bean.DoctorinformationFBean;
import com.calvilio.service.bean.ExDoctorBean;
import com.calvilio.service.bean.UserBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

public class ServiceSectorActivity extends BaseActivity implements View.OnClickListener {
    private RefreshLayout refreshLayout;
    private TextView tv_copper_coin, tv_doctoravg, tv_doctorcount;

    @Override
    public void initView() {

        // headerLayout is assigned here from this activity's layout before it is configured.
        headerLayout = (HeaderViewLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("我的账户");
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showColocrs(R.color.fwzq);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        refreshLayout = (RefreshLayout) findViewById(R.id.smartLayout);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                getData();
                refreshLayout.setNoMoreData(false);
            }

        });

        // Only refresh is used, because the screen shows one record and has no pages.
        refreshLayout.setEnableLoadMore(false);

        tv_copper_coin = (TextView) findViewById(R.id.tv_copper_coin);
        TextView tv_bt_click = (TextView) findViewById(R.id.tv_bt_click);
        tv_bt_click.setOnClickListener(this);
        tv_doctoravg = (TextView) findViewById(R.id.tv_doctoravg);
        tv_doctorcount = (TextView) findViewById(R.id.tv_doctorcount);

        // getData's success callback dismisses this dialog right after starting the two follow-up
        // requests, so the dialog does not wait for them.
        showLoads(this, "加载中");
        getData();
    }

    //用户信息
    public void getData() {
        new ExDoctorBean().getDatas(new PreferenceMap(this).getId(), new ICallBack() {
            @Override
            public void onSuccess(String data) {

                ExDoctorBean mExDoctorBean = new Gson().fromJson(data, ExDoctorBean.class);
                // An empty list skips both follow-up requests, so balance, average and count keep
                // whatever text they already had.
                if (mExDoctorBean.getInfo().getList().size() > 0) {
                    // The first entry must be saved before getDoctorinformationFs runs, because
                    // that request's callback reads it back through getUser for show.
                    new PreferenceMap(ServiceSectorActivity.this).setUser(mExDoctorBean.getInfo().getList().get(0));
                    //查询医生认证信息
                    getDoctorinformationFs();
                    getBalanceSBD();
                }
                // The refresh gesture ends when the user record arrives, not when the follow-up
                // requests complete.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                dismiss();
            }

            @Override
            public void onError(String data) {
                Utils.toast(data);
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                dismiss();
            }

            @Override
            public void onDropline(String data) {
                Utils.toast(data);
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                }
                dismiss();
            }
        });
    }

    public void show(UserBean mUserBean) {

        // A non-empty average is parsed and shown as a float, so "4.5" shows 4.5 and "4" shows
        // 4.0. Text that does not parse leaves the view unchanged, since the exception is caught
        // and ignored; an empty value shows 0.
        if (!Utils.isEmpty(mUserBean.getDoctoravg())) {
            try {
                float avg = Float.parseFloat(mUserBean.getDoctoravg());
                if (!Utils.isEmpty(String.valueOf(avg))) {
                    tv_doctoravg.setText(String.valueOf(avg));
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else {
            tv_doctoravg.setText("0");

        }
        // The count is shown as received, and an empty value shows 0.
        if (!Utils.isEmpty(mUserBean.getDoctorcount())) {
            try {
                tv_doctorcount.setText(mUserBean.getDoctorcount());
            } catch (Exception e) {
                e.getMessage();
            }
        } else {
            tv_doctorcount.setText("0");

        }

    }

    //医生账户余额
    private void getBalanceSBD() {
        new BalanceSBDBean().getBalanceSBD(new PreferenceMap(this).getId(), new ICallBack() {
            @Override
            public void onSuccess(String data) {

                BalanceSBDBean mBalanceSBDBean = new Gson().fromJson(data, BalanceSBDBean.class);
                // The amount is written only when ret is "success". Any other reply leaves the
                // previous amount and shows no message.
                if ("success".equals(mBalanceSBDBean.getRet())) {
                    tv_copper_coin.setText(mBalanceSBDBean.getInfo().getTotalamount());
                }
                dismiss();
            }

            @Override
            public void onError(String data) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                Utils.toast(data);
                dismiss();
            }

            @Override
            public void onDropline(String data) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                }
                Utils.toast(data);
                dismiss();
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_service_sector;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAction() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bt_click:
                if (Utils.isNotFastClick()) {
                    Utils.goActivity(this, WithdrawDepositActivity.class);
                }
                break;
            default:

                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 0 reloads the certification info. That reload also
        // redraws average and count through show.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    getDoctorinformationFs();
                    break;
                default:
                    break;
            }
        }
    }

    //医生认证信息
    private void getDoctorinformationFs() {
        // Sends empty page and count values with the stored id as doctorid; only the first entry
        // of the reply is used.
        OkGo.post(Contains.DOCTORINFORMATIONF)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("page", "")
                .params("count", "")
                .params("doctorid", new PreferenceMap(this).getId())
                .execute(new StringCallback() {
                    @Override

                    public void onSuccess(String s, Call call, Response response) {
                        DoctorinformationFBean mDoctorinformation = new Gson().fromJson(
                                s, DoctorinformationFBean.class);
                        if ("success".equals(mDoctorinformation.getRet())) {
                            // With an empty list the stored state is left as it was, but show
                            // still runs with the saved user.
                            if (mDoctorinformation.getInfo().getList().size() > 0) {
                                DoctorinformationFBean mDoctorinformationFBean
                                        = mDoctorinformation.getInfo().getList().get(0);
                                //医生认证状态
                                new PreferenceMap(ServiceSectorActivity.this).setStates(
                                        mDoctorinformationFBean.getInformationstates());
                            }
                            // Average and count come from the user saved by getData, not from this
                            // reply.
                            show(new PreferenceMap(ServiceSectorActivity.this).getUser());
                            dismiss();
                        } else {
                            // On any ret other than "success", the server's message is shown and
                            // nothing is stored or redrawn.
                            Utils.toast(mDoctorinformation.getMessage());
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Utils.toast("网络连接失败");
                        dismiss();

                    }
                });
    }

}
