/*
 * Binds a phone number to the stored account id in two steps. Tapping the get-code view checks
 * that the number has 11 characters and asks MessageBean to send an SMS code. On success it locks
 * the view and starts a background thread that counts countdownSeconds down once a second, posting
 * messages that handler turns into label updates. Tapping the bind view checks the number and
 * code, then posts both with the stored id through OkGo. countdownSeconds is shared by the thread,
 * handler and onDestroy, so a zero written by onDestroy ends the loop.
 */
package com.calvilio.service.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.calvilio.service.R;
import com.calvilio.service.base.Contains;
import com.calvilio.service.bean.MessageBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述：绑定手机号
 */

public class BindingCellPhoneActivity extends BaseActivity {

    EditText et_phone;//手机号
    EditText et_code;//验证码
    private TextView tv_getcode;//获取验证码

    //定义一个短信验证码 60 秒的倒计时
    private int countdownSeconds = 60;

    /**
     * Message -9 redraws the label with the seconds still left. Message -8 restores the original
     * text, re-enables clicks and resets countdownSeconds to 60, so the next request counts from
     * 60 again.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == -9) {
                if (tv_getcode != null) {
                    tv_getcode.setText("重新发送" + "(" + countdownSeconds + ")");
                }
            } else if (msg.what == -8) {
                if (tv_getcode != null) {
                    tv_getcode.setText("获取验证码");
                    tv_getcode.setClickable(true);
                    countdownSeconds = 60;
                }
            }
        }
    };


    @Override
    public int getLayout() {
        return R.layout.activity_binding_cell_phone;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        headerLayout.showTitle(("绑定手机号"));
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_getcode.setOnClickListener(new View.OnClickListener() {//发送验证码
            @Override
            public void onClick(View view) {
                // isNotFastClick drops quick repeat taps. Only an entry of exactly 11 characters
                // reaches getCode, so a 10-character entry just shows the toast.
                if (Utils.isNotFastClick()) {
                    if (!Utils.isEmpty(et_phone.getText().toString()) && et_phone.getText().toString().length() == 11) {
                        getCode();
                    } else {
                        Utils.toast("请输入正确手机号");
                    }

                }
            }
        });

        findViewById(R.id.tv_binding).setOnClickListener(new View.OnClickListener() {//绑定手机号
            @Override
            public void onClick(View view) {
                // The same 11-character check runs first, then an empty code is refused before any
                // request is sent.
                if (!Utils.isEmpty(et_phone.getText().toString()) && et_phone.getText().toString().length() == 11) {
                    if (Utils.isEmpty(et_code.getText().toString())) {
                        Utils.toast("请输入验证码");
                    } else {
                        bindPhone();
                    }
                } else {
                    Utils.toast("请输入正确手机号");
                }
            }
        });
    }

    @Override
    public void initAction() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countdownSeconds = 0;  // ends the countdown thread
    }

    /**
     * 获取短信验证码
     */

    private void getCode() {
        MessageBean bean = new MessageBean();
        // The first argument "6" and the phone text are passed through as given. Only onSuccess
        // starts the countdown.
        bean.getCode("6", et_phone.getText().toString(), new ICallBack() {
            @Override
            public void onSuccess(String result) {
                //发送验证码成功
                if (!tv_getcode.isClickable()) {
                    return;  // the countdown of an earlier request already runs
                }
                // Disabling clicks here makes any later success return early through the check
                // above. The label shows the full count, 60, at once.
                tv_getcode.setClickable(false);
                tv_getcode.setText("重新发送" + "(" + countdownSeconds + ")");
                // The code field is made focusable and focused so the user can type the SMS code
                // straight away.
                et_code.setFocusable(true);
                et_code.setFocusableInTouchMode(true);
                et_code.requestFocus();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Starting from 60, it sends -9 showing 60, sleeps, drops to 59, and so
                        // on. After showing 1 and dropping to 0 the loop exits, so about 60
                        // updates arrive over about 60 seconds.
                        while (countdownSeconds > 0) {
                            handler.sendEmptyMessage(-9);
                            // This catches a zero written by onDestroy after the loop test, so the
                            // thread skips the sleep and finishes sooner.
                            if (countdownSeconds <= 0) {
                                break;
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            countdownSeconds--;
                        }
                        // -8 is sent however the loop ended, whether the count ran out or
                        // onDestroy zeroed it.
                        handler.sendEmptyMessage(-8);

                    }
                }).start();
            }

            @Override
            public void onError(String message) {
                // A failed request only shows the message. The view stays clickable because clicks
                // are disabled only on success.
                Utils.toast(message);
            }

            @Override
            public void onDropline(String message) {
                Utils.toast(message);
            }
        });

    }


    /**
     * 绑定手机号
     */
    private void bindPhone() {

        // Sends the stored account id, the trimmed phone and the trimmed code as vccontent.
        // tag(this) groups the request under this activity.
        OkGo.<String>post(Contains.DOCTORWEIXINLOGINW)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", new PreferenceMap(this).getId())
                .params("phone", et_phone.getEditableText().toString().trim())
                .params("vccontent", et_code.getEditableText().toString().trim())
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        MessageBean bean = new Gson().fromJson(s, MessageBean.class);
                        // Only a ret of "success" counts as bound. The phone is then stored
                        // locally through setPhone, and result code 102 is returned to the caller.
                        // Any other ret just shows the server message.
                        if ("success".equals(bean.getRet())) {
                            Utils.toast(bean.getMessage());
                            new PreferenceMap(BindingCellPhoneActivity.this).setPhone(et_phone.getEditableText().toString().trim());//绑定成功重新存储绑定手机号
                            Intent intent = new Intent();
                            setResult(102, intent);
                            finish();
                        } else {
                            Utils.toast(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Transport failures show a fixed network-error toast, and the page stays
                        // open so the user can retry.
                        Utils.toast("网络连接失败");
                    }
                });
    }

}
