/*
 * Password-reset screen: the user enters a phone number, requests an SMS code, then submits a new
 * password twice. A code request is checked and sent by getCode; on success a background thread
 * counts countdownSeconds down once per second and posts messages to handler, which updates or
 * restores the code button on the UI thread. check validates the form in a fixed order before
 * forget posts it, and the screen closes only when the server reports success. countdownSeconds is
 * shared by the thread, the handler and onDestroy, which zeroes it so the thread's loop stops.
 */
package com.calvilio.service.activity;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.calvilio.service.R;
import com.calvilio.service.base.Contains;
import com.calvilio.service.bean.MessageBean;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 忘记密码
 */
public class ForgetActivity extends BaseActivity {
    TextView tv_getcode;
    TextView tv_register;
    EditText et_phone;
    EditText et_code;
    EditText et_pwd;
    EditText et_repwd;
    private LinearLayout ll_frame;

    /**
     * Back hides the keyboard and finishes; returning false skips the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode ==KeyEvent.KEYCODE_BACK){
            Utils.hideSoftInputView(ForgetActivity.this);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_forget;
    }

    @Override
    public void initView() {
        headerLayout.showColocrs(R.color.white);
        headerLayout.backBtns(R.drawable.backs);
        headerLayout.showColoc(R.color.blue);
        headerLayout.showTitle("修改密码");
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftInputView(ForgetActivity.this);
                finish();
            }
        });


        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_register = (TextView) findViewById(R.id.tv_register);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_repwd = (EditText) findViewById(R.id.et_repwd);
        ll_frame =(LinearLayout)findViewById(R.id.ll_frame);
        // Tapping the background frame only dismisses the keyboard.
        ll_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInputView(ForgetActivity.this);
            }
        });
        tv_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNotFastClick()){
                    // The phone is accepted on length alone: exactly 11 characters, with no check
                    // that they are digits.
                    if (!Utils.isEmpty(et_phone.getText().toString()) && et_phone.getText().toString().length() == 11) {
                        showLoads(ForgetActivity.this, "验证码获取中");
                        getCode();
                    } else {
                        Utils.toast("请输入正确手机号");
                    }
                }

            }
        });
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNotFastClick()){
                    check();
                }
            }
        });
    }


    /**
     * Starts at 60, is decremented by the countdown thread, read by handler for the label, reset
     * to 60 when the countdown ends, and set to 0 by onDestroy.
     */
    private int countdownSeconds = 60;
    /**
     * Bound to the thread that creates the activity, so handleMessage runs on the UI thread: -9
     * shows the remaining seconds, -8 restores the label, re-enables the button and resets the
     * count.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == -9) {
                if (tv_getcode != null)
                    tv_getcode.setText("重新发送(" + countdownSeconds + ")");
            } else if (msg.what == -8) {
                if (tv_getcode != null) {
                    tv_getcode.setText("获取验证码");
                    tv_getcode.setClickable(true);
                    countdownSeconds = 60;
                }
            }
        }

    };

    private void check() {
        Utils.hideSoftInputView(ForgetActivity.this);
        // Rules are tried in this order and the first failure toasts and returns, so only one
        // message shows at a time.
        if (Utils.isEmpty(et_phone.getText().toString()) || et_phone.getText().toString().length() != 11) {
            Utils.toast("请输入正确手机号");
            return;
        } else if (Utils.isEmpty(et_code.getText().toString())) {
            Utils.toast("请输入验证码");
            return;
        } else if (Utils.isEmpty(et_pwd.getText().toString())) {
            Utils.toast("请输入密码");
            return;
        } else if (Utils.isEmpty(et_repwd.getText().toString())) {
            Utils.toast("请确认密码");
            return;
        } else if (et_repwd.getText().toString().length() < 6) {
            Utils.toast("密码长度不能小于6");
            return;
        } else if ( ! et_pwd.getText().toString().equals(et_repwd.getText().toString())) {
            Utils.toast("输入密码不一致");
            return;
        }
        showLoads(this,"密码修改中");
        forget();
    }

    /**
     * Posts phone, code and the confirmed password as loginpwd; tag(this) ties the request to this
     * activity. The server's message is always shown, and the loading dialog is dismissed on both
     * success and error.
     */
    private void forget() {
        OkGo.post(Contains.EXDOCTORFINDDOCTOROFENTITY)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("phone", et_phone.getText().toString())
                .params("vccontent", et_code.getText().toString())
                .params("loginpwd",et_repwd.getText().toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        Gson gson = new Gson();
                        MessageBean messageBean = gson.fromJson(result,MessageBean.class);
                        Utils.toast(messageBean.getMessage());
                        // Only ret "success" closes the screen; any other ret leaves the form for
                        // another try.
                        if ("success".equals(messageBean.getRet())){
                            finish();
                        }
                        dismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Utils.toast("网络连接失败");
                        dismiss();
                    }
                });
    }

    private void getCode() {
        // The first argument "5" is passed through as is; the callbacks below handle success,
        // error and onDropline.
        new MessageBean().getCode("5",et_phone.getText().toString(), new ICallBack() {
            @Override
            public void onSuccess(String message) {
                if (!tv_getcode.isClickable()) {
                    return;  // the countdown of an earlier request already runs
                }
                // Focus moves to the code field so the user can type the received code straight
                // away.
                et_code.setFocusable(true);
                et_code.setFocusableInTouchMode(true);
                et_code.requestFocus();
                // The button stays unclickable for the whole countdown, which also makes the guard
                // above skip later successes.
                tv_getcode.setClickable(false);
                tv_getcode.setText("重新发送(" + countdownSeconds + ")");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 每秒刷新一次倒计时，结束后恢复按钮
                        while (countdownSeconds > 0) {
                            handler.sendEmptyMessage(-9);
                            // Catches onDestroy setting the count to 0 after the loop test, so the
                            // thread stops without another sleep.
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
                        handler.sendEmptyMessage(-8);
                    }
                }).start();
                dismiss();
            }

            @Override
            public void onError(String errormessage) {
                // Both failure callbacks show the given message and close the loading dialog; the
                // button stays clickable.
                Utils.toast(errormessage);
                dismiss();
            }

            @Override
            public void onDropline(String errormessage) {
                Utils.toast(errormessage);
                dismiss();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAction() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Zero makes the countdown loop exit at its next check, so the thread stops soon after the
        // screen closes.
        countdownSeconds = 0;  // ends the countdown thread
    }
}
