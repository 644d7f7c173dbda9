/*
 * Registration screen. The user picks a role, requests a verification code for an 11-character
 * phone number, fills in name and password, and submits. After a code request succeeds, a
 * background thread counts downCount down once a second and posts messages to downHaadler, which
 * updates the code button on the main thread and re-enables it at the end. check validates the
 * fields in a fixed order and stops at the first failure; only when every check passes does
 * register post the form. On a "success" reply, the returned id and phone are saved in
 * preferences, the area id is cleared, and SpecialAreaActivity opens as this screen finishes.
 */
package com.calvilio.service.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_frame;
    private TextView tv_user, tv_doctor, tv_getcode, tv_register;
    private EditText et_phone, et_code, et_name, et_pwd, et_repwd;
    /**
     * Set to "1" or "2" by the two role buttons; starts at "2".
     */
    private String roleType = "2";//注册类型
    /**
     * Seconds left on the code button. It is shared by the countdown thread, the handler and
     * onDestroy.
     */
    private int downCount = 60;//验证码倒计时
    private String userId;
    private String type = "user";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key hides the keyboard and finishes without passing through the superclass
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //关闭软键盘
            Utils.hideSoftInputView(this);
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void initView() {

        headerLayout.showTitle("注册");
        headerLayout.showColoc(R.color.blue);
        headerLayout.showColocrs(R.color.white);

        headerLayout.backBtns(R.drawable.backs);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭软键盘
                Utils.hideSoftInputView(RegisterActivity.this);
                finish();
            }
        });
        ll_frame = (LinearLayout) findViewById(R.id.ll_frame);
        tv_user = (TextView) findViewById(R.id.tv_user);
        tv_doctor = (TextView) findViewById(R.id.tv_doctor);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_register = (TextView) findViewById(R.id.tv_register);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_name = (EditText) findViewById(R.id.et_name);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_repwd = (EditText) findViewById(R.id.et_repwd);
        tv_user.setOnClickListener(this);
        tv_doctor.setOnClickListener(this);
        tv_getcode.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        ll_frame.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_user:


                // Selects the user role and swaps the highlight: the chosen button gets white text
                // on the filled colour, and the other gets the outlined drawable. The doctor case
                // below mirrors this.
                roleType = "1";
                tv_user.setTextColor(getResources().getColor(R.color.white));
                tv_user.setBackgroundColor(getResources().getColor(R.color.blue_bt));
                tv_doctor.setTextColor(getResources().getColor(R.color.blue_bt));
                tv_doctor.setBackground(getResources().getDrawable(R.drawable.layout_sharpregister));
                tv_register.setText("用户注册");
                break;
            case R.id.tv_doctor:


                roleType = "2";
                tv_doctor.setTextColor(getResources().getColor(R.color.white));
                tv_doctor.setBackgroundColor(getResources().getColor(R.color.blue_bt));
                tv_user.setTextColor(getResources().getColor(R.color.blue_bt));
                tv_user.setBackground(getResources().getDrawable(R.drawable.layout_sharpregister));
                tv_register.setText("医生注册");
                break;
            case R.id.tv_getcode:
                if (Utils.isNotFastClick()) {

                    // Only a non-empty, 11-character phone number is sent. The loading dialog
                    // opened here is closed by getCode's callbacks.
                    if (!Utils.isEmpty(et_phone.getText().toString()) && et_phone.getText().toString().length() == 11) {
                        showLoads(this, "验证码获取中");
                        getCode("2");

                    } else {
                        Utils.toast("请输入正确手机号");
                    }
                }
                break;
            case R.id.tv_register:
                if (Utils.isNotFastClick()) {
                    check();
                }
                break;
            case R.id.ll_frame:
                Utils.hideSoftInputView(this);
                break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler downHaadler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // -9 shows the current downCount as the thread lowers it, for example (60), then (59).
            if (msg.what == -9) {
                if (tv_getcode != null) {
                    tv_getcode.setText("重新发送" + "(" + downCount + ")");

                }

            } else if (msg.what == -8) {
                if (tv_getcode != null) {
                    tv_getcode.setText("获取验证码");
                    tv_getcode.setClickable(true);
                    downCount = 60;

                }

            }
        }
    };

    //验证码
    private void getCode(String mType) {
        new MessageBean().getCode(mType,
                et_phone.getText().toString(),
                new ICallBack() {
                    @Override
                    public void onSuccess(String data) {
                        if (!tv_getcode.isClickable()) {
                            return;  // the countdown of an earlier request already runs
                        }
                        // Moves focus to the code field so the received code can be typed straight
                        // away.
                        et_code.setFocusable(true);
                        et_code.setFocusableInTouchMode(true);
                        et_code.requestFocus();
                        // Disabling the button before the thread starts is what makes a later
                        // success return early.
                        tv_getcode.setClickable(false);
                        tv_getcode.setText("重新发送" + "(" + downCount + ")");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Each pass posts an update, sleeps one second and then
                                // decrements. Starting from 60, that gives 60 updates showing 60
                                // down to 1; the loop then exits at 0.
                                while (downCount > 0) {
                                    downHaadler.sendEmptyMessage(-9);
                                    // Checked again after posting, so a value set to 0 from
                                    // outside by onDestroy stops the loop before the next sleep.
                                    if (downCount <= 0) {
                                        break;
                                    }
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException ex) {
                                        ex.printStackTrace();
                                    }
                                    downCount--;
                                }
                                // Sent once the loop ends, whether it ran out or was stopped by
                                // onDestroy.
                                downHaadler.sendEmptyMessage(-8);
                            }
                        }).start();
                        dismiss();
                    }

                    @Override
                    public void onError(String data) {
                        Utils.toast(data);
                        dismiss();
                    }

                    @Override
                    public void onDropline(String data) {
                        Utils.toast(data);
                        dismiss();
                    }
                });
    }


    //注册判断
    private void check() {
        //关闭软键盘
        Utils.hideSoftInputView(this);
        // The checks run in order and stop at the first failure, each with its own toast. For
        // example, a 10-digit phone fails here even if every other field is empty.
        if (Utils.isEmpty(et_phone.getText().toString())
                || et_phone.getText().toString().length() != 11) {
            Utils.toast("请输入正确手机号");
        } else if (Utils.isEmpty(et_code.getText().toString())) {
            Utils.toast("请输入验证码");
        } else if (et_name.getText().toString().length() < 6) {
            Utils.toast("用户名长度至少6位");
        } else if (!Utils.isLetterDigit(et_name.getEditableText().toString().trim())) {
            Utils.toast("用户名至少包含大小写字母的一种");
        } else if (Utils.isEmpty(et_pwd.getText().toString())) {
            Utils.toast("请输入密码");
        } else if (Utils.isEmpty(et_repwd.getText().toString())) {
            Utils.toast("请确认密码");
        } else if (et_repwd.getText().toString().length() < 6) {
            Utils.toast("密码长度不能小于6");
        } else if (!et_pwd.getText().toString().equals(et_repwd.getText().toString())) {
            Utils.toast("输入密码不一致");
        } else {
            showLoads(this, "注册提交中");
            register();
        }
    }

    //注册
    private void register() {
        // Posts phone, code, user name and the confirmed password, which check has made equal to
        // the first, to the registration address. The request is tagged with this activity.
        OkGo.post(Contains.EXDOCTORDOCTORREGISTER)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("phone", et_phone.getText().toString())
                .params("vccontent", et_code.getText().toString())
                .params("username", et_name.getText().toString())
                .params("loginpwd", et_repwd.getText().toString())
                .execute(new StringCallback() {
                    @Override

                    public void onSuccess(String s, Call call, Response response) {
                        // The server's message is shown whatever the result; only a ret of
                        // "success" goes on to save and navigate.
                        MessageBean mMessageBean = new Gson().fromJson(s, MessageBean.class);
                        Utils.toast(mMessageBean.getMessage());
                        if ("success".equals(mMessageBean.getRet())) {
                            // The reply's info value is stored as the user id, and the area id is
                            // reset to empty before the area screen opens.
                            new PreferenceMap(RegisterActivity.this).setId(
                                    mMessageBean.getInfo());
                            new PreferenceMap(RegisterActivity.this).setPhone(
                                    et_phone.getText().toString());
                            new PreferenceMap(RegisterActivity.this).setArea_id("");
                            Intent intent = new Intent(RegisterActivity.this,
                                    SpecialAreaActivity.class);
                            intent.putExtra("num", "0");
                            // Opens SpecialAreaActivity with num "0" and request code 11. This
                            // screen finishes right after, so the user does not come back to the
                            // form.
                            startActivityForResult(intent, 11);
                            finish();
                        }
                        // Runs on every reply, successful or not, so the submit dialog always
                        // closes.
                        dismiss();

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A network failure shows a fixed message rather than anything from the
                        // server.
                        Utils.toast("网络连接失败");
                        dismiss();

                    }
                });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_register;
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
        downCount = 0;  // ends the countdown thread
    }
}
