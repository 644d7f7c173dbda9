/*
 * Screen for withdrawing money from the user's available balance to a saved payout account.
 * initView wires the header and buttons and starts the balance request; getBalanceSBD stores the
 * reply in balanceSbd and shows it in tv_copper_coin. onResume reloads the saved account from
 * PreferenceMap into accountFbd and the account and name fields on every resume, so an account
 * bound on BindingAlipayActivity appears on return. The confirm button checks the typed amount
 * against the shown balance and a 0.1 minimum. PutForward then posts the transfer, and on a reply
 * clears the input, opens the record screen and refreshes the balance.
 */
package com.calvilio.service.activity;

import android.text.InputFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrobex.currencyframe.utils.CashierInputFilter;
import com.obrobex.currencyframe.view.LastInputEditText;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.calvilio.service.R;
import com.calvilio.service.base.Contains;
import com.calvilio.service.bean.AccountFBDBean;
import com.calvilio.service.bean.BalanceSBDBean;
import com.calvilio.service.bean.MessageBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 提现
 */
public class WithdrawDepositActivity extends BaseActivity {

    private LastInputEditText et_copper_coin;
    private TextView tv_whole;
    private RelativeLayout rl_bt_click;
    private TextView tv_confirm;
    private TextView tv_copper_coin;
    private TextView tv_account_number;
    private TextView tv_name;
    /**
     * Account read from PreferenceMap in onResume, null when none is saved; its holder name is
     * sent as payee_real_name on confirm.
     */
    private AccountFBDBean accountFbd;
    /**
     * Info part of the last balance reply whose ret was "success", null until one arrives; the
     * fill-all button reads its available balance.
     */
    private BalanceSBDBean balanceSbd;

    @Override
    public int getLayout() {
        return R.layout.activity_withdraw_deposit;
    }

    @Override
    public void initAction() {

    }

    @Override
    public void initView() {
        headerLayout.showTitle("提现");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInputView(WithdrawDepositActivity.this);
                finish();
            }
        });
        // The right header button opens the withdrawal record list.
        headerLayout.showRightTextButton("提现记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInputView(WithdrawDepositActivity.this);
                Utils.goActivity(WithdrawDepositActivity.this, PresentRecordActivity.class);
            }
        });

        et_copper_coin = findViewById(R.id.et_copper_coin);
        /*添加输入金额的小数的控制*/
        InputFilter[] filters = {new CashierInputFilter()};
        et_copper_coin.setFilters(filters);

        LinearLayout ll_frame = findViewById(R.id.ll_frame);
        ll_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInputView(WithdrawDepositActivity.this);
            }
        });

        tv_whole = findViewById(R.id.tv_whole);//全部按钮
        tv_whole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInputView(WithdrawDepositActivity.this);
                // Fills the amount with the full available balance from the last successful
                // balance request; before one has answered there is nothing to fill.
                if (balanceSbd != null) {
                    et_copper_coin.setText(balanceSbd.getAvailablebalance());
                }
            }
        });

        // Opens the account binding screen; the account chosen there is picked up by onResume when
        // this screen comes back.
        rl_bt_click = findViewById(R.id.rl_bt_click);
        rl_bt_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInputView(WithdrawDepositActivity.this);
                Utils.goActivity(WithdrawDepositActivity.this, BindingAlipayActivity.class);
            }
        });

        tv_confirm = findViewById(R.id.tv_confirm);//确定
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInputView(WithdrawDepositActivity.this);
                // Checks run in this order: empty amount, empty account, amount above the shown
                // balance, amount below 0.1. Example: balance "5.00" and input "6" fails the
                // balance check; input "0.05" passes it but fails the minimum.
                if (Utils.isEmpty(et_copper_coin.getEditableText().toString().trim())) {
                    Utils.toast("请输入金额");
                } else if (Utils.isEmpty(tv_account_number.getText().toString().trim())) {
                    Utils.toast("支付账号不能为空");
                } else {
                    double amount = Double.parseDouble(et_copper_coin.getEditableText().toString().trim());
                    // The limit is the text last written into tv_copper_coin, not a fresh server
                    // value.
                    if (Double.parseDouble(tv_copper_coin.getText().toString()) >= amount) {
                        if (amount >= 0.1) {
                            showLoads(WithdrawDepositActivity.this, "提现中");
                            // Sends the stored id, the literal payee type, the account text, the
                            // trimmed amount string as typed (not the parsed double), an empty
                            // payer name and remark, the saved holder name, the stored doctor name
                            // and account type "1"; the loading dialog opened above is closed in
                            // the callbacks.
                            PutForward(new PreferenceMap(WithdrawDepositActivity.this).getId(), "ALIPAY_LOGONID", tv_account_number.getText().toString(), et_copper_coin.getEditableText().toString().trim(), "", accountFbd.getDoctorname(), "", new PreferenceMap(WithdrawDepositActivity.this).getDoctorname(), "1");
                        } else {
                            Utils.toast("提现金额不能小于0.1元");
                        }
                    } else {
                        Utils.toast("提现金额不能大于可提现金额");
                    }
                }
            }
        });

        // tv_copper_coin is looked up before the balance request starts because the reply writes
        // into it.
        tv_copper_coin = findViewById(R.id.tv_copper_coin);
        getBalanceSBD();
        tv_account_number = findViewById(R.id.tv_account_number);
        tv_name = findViewById(R.id.tv_name);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        //支付宝信息
        accountFbd = new PreferenceMap(this).getAccountFBD();
        if (null != accountFbd) {//获料到支付宝信息
            tv_account_number.setText(accountFbd.getAccountnumber());
            tv_name.setText(accountFbd.getDoctorname());
        } else {
            // With no saved account only hints are set.
            tv_account_number.setHint("支付宝账号");
            tv_name.setHint("真实姓名");
        }
    }

    /**
     * Posts the nine values as form parameters to Contains.TRANSFER, tagged with this activity,
     * with cache key "cachePostKey" and CacheMode.DEFAULT.
     */
    private void PutForward(String doctorid, String payee_type, String payee_account, String amount, String payer_show_name, String payee_real_name, String remark, String doctorname, String accounttype) {
        OkGo.post(Contains.TRANSFER)//
                .tag(this)//
                .cacheKey("cachePostKey")//
                .cacheMode(CacheMode.DEFAULT)//
                .params("doctorid", doctorid)//
                .params("payee_type", payee_type)//
                .params("payee_account", payee_account)//
                .params("amount", amount)//
                .params("payer_show_name", payer_show_name)//
                .params("payee_real_name", payee_real_name)//
                .params("remark", remark)//
                .params("doctorname", doctorname)//
                .params("accounttype", accounttype)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        // The message from the reply body is shown as it stands. The input is then
                        // cleared, the record list opened and the balance reloaded, so returning
                        // here shows the new balance.
                        MessageBean messageBean = gson.fromJson(s, MessageBean.class);
                        Utils.toast(messageBean.getMessage());
                        et_copper_coin.setText("");
                        Utils.goActivity(WithdrawDepositActivity.this, PresentRecordActivity.class);
                        getBalanceSBD();
                        dismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On failure the typed amount is kept and only a network error toast is
                        // shown before the loading dialog closes.
                        super.onError(call, response, e);
                        Utils.toast("网络连接失败");
                        dismiss();
                    }
                });
    }

    /*余额详情*/
    private void getBalanceSBD() {
        // A new BalanceSBDBean is made only to call its request method with the stored id. A
        // second instance parsed from the reply carries ret and info, and only when ret is
        // "success" are balanceSbd and the shown balance replaced; otherwise the old values stay.
        BalanceSBDBean balanceSBDBean = new BalanceSBDBean();
        balanceSBDBean.getBalanceSBD(new PreferenceMap(this).getId(), new ICallBack() {
            @Override
            public void onSuccess(String string) {
                Gson gson = new Gson();
                BalanceSBDBean balanceReply = gson.fromJson(string, BalanceSBDBean.class);
                if ("success".equals(balanceReply.getRet())) {
                    balanceSbd = balanceReply.getInfo();
                    tv_copper_coin.setText(balanceSbd.getAvailablebalance());
                }
                // Every callback path calls dismiss, whether or not a loading dialog was opened
                // first.
                dismiss();
            }

            @Override
            public void onError(String string) {
                Utils.toast(string);
                dismiss();
            }

            @Override
            public void onDropline(String string) {
                // onDropline is handled like onError: the given text is toasted and the dialog
                // closed.
                Utils.toast(string);
                dismiss();
            }
        });
    }
}
