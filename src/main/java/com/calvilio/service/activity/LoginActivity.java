/*
 * Signs the user in with phone and password through an HTTP POST, then registers the device's
 * JPush registration ID with the server before opening MainActivity. State is shared through
 * PreferenceMap: user info, saved phone and password, registration_id2, the hasLogin flag and the
 * last prompted version. The order is login, then jiguang, then hasLogin set to true, so hasLogin
 * is true only after both requests succeed. On start the screen can also run a full sign-out when
 * the stored launch mode is 2, check for an app upgrade and prefill saved credentials. Click
 * handlers cover WeChat auth, password recovery, registration and the user-agreement page.
 */
package com.calvilio.service.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.obrobex.currencyframe.view.sdialog.SweetAlertDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.calvilio.service.R;
import com.calvilio.service.base.Apps;
import com.calvilio.service.base.Contains;
import com.calvilio.service.bean.ExSystemfileBean;
import com.calvilio.service.bean.MessageBean;
import com.calvilio.service.bean.UserBean;
import com.calvilio.service.db.DoctorrelationuserDao;
import com.calvilio.service.db.EaseUserDao;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.StoredData;
import com.calvilio.service.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.Call;
import okhttp3.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    private EditText et_name;

    private EditText et_pwd;
    private TextView tv_user;
    /**
     * Holds the upgrade dialog currently built by checkUpdata. Its listeners call dismiss on this
     * field, not on their parameter.
     */
    private SweetAlertDialog sad;
    private LinearLayout ll_frame;
    private IWXAPI api;
    /**
     * Stays null until the user confirms a download in an upgrade dialog. The forced-upgrade
     * dismiss listener checks whether it is empty to decide whether to close every activity.
     */
    private String downing;

    @Override
    public int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        // Created first so that loginToWeiXin has a handle to send auth requests through.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Resets the registration-verification flag to "0" each time this screen is built.
        new PreferenceMap(LoginActivity.this).setRegistrationVerification("0");
        headerLayout.showTitle("登录大医生专家端");
        headerLayout.showColoc(R.color.blue);
        headerLayout.showColocrs(R.color.white);

        et_name = (EditText) findViewById(R.id.et_name);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the password, including one prefilled from preferences, once the account
                // text differs from the saved phone. An empty account field leaves the password
                // untouched.
                if (!Utils.isEmpty(et_name.getEditableText().toString())) {
                    if (!s.toString().equals(new PreferenceMap(LoginActivity.this).getPhone())) {
                        et_pwd.setText("");
                    }
                }
            }
        });

        tv_user = (TextView) findViewById(R.id.tv_user);
        tv_user.setOnClickListener(this);

        ll_frame = (LinearLayout) findViewById(R.id.ll_frame);
        ll_frame.setOnClickListener(this);

        ((ImageView) findViewById(R.id.tv_wx_login)).setOnClickListener(this);

        // The launch mode is read right after markOpenApp. Mode 2 runs a full sign-out: hasLogin
        // false, Hyphenate logout, JPush resume, server unbind, notifications cleared, video
        // credentials blanked and relation rows deleted.
        StoredData.getThis().markOpenApp(LoginActivity.this);
        int mode = StoredData.getThis().getLaunchMode();
        Log.e("store", String.valueOf(mode));
        if (mode == 2) {
            new PreferenceMap(LoginActivity.this).setHasLogin(false);
            EMClient.getInstance().logout(true);
            JPushInterface.resumePush(this);
            // Runs asynchronously and reads the user ID and registration_id2 from preferences.
            // Neither is cleared by the sign-out steps around it.
            unbindRegistrationId();
            JPushInterface.clearAllNotifications(this);
            new PreferenceMap(LoginActivity.this).setVideo("");
            new PreferenceMap(LoginActivity.this).setVideoPwd("");
            new PreferenceMap(LoginActivity.this).setVideoHasLogin(false);
            DoctorrelationuserDao.getInstance().deleteAllDoctorrelationuser();
        }

        // Read after the mode-2 reset, so a mode-2 launch never skips to MainActivity. Only the
        // not-logged-in path checks for an upgrade and prefills the fields.
        boolean has_login = new PreferenceMap(LoginActivity.this).getHasLogin();
        if (has_login == true) {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            intent.putExtra("Value", "0");
            startActivity(intent);
            LoginActivity.this.finish();
        } else {
            checkUpdata();
            String phone = new PreferenceMap(LoginActivity.this).getPhone();
            et_name.setText(phone);
            String pwd = new PreferenceMap(LoginActivity.this).getLoginpwd();
            et_pwd.setText(pwd);
        }
        //点击软键盘回车 做出相应动作
        et_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action, or an Enter key-down, runs the same checks as
                // tapping tv_user: non-empty account, non-empty password, at least 6 characters
                // and a network connection. For example, "12345" has length 5 and is rejected.
                // Matching events return true so they are consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE || ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))) {
                    Utils.hideSoftInputView(instance);
                    String name = et_name.getEditableText().toString();
                    String pwd = et_pwd.getEditableText().toString();
                    if (Utils.isEmpty(name)) {
                        Utils.toast("帐号不能为空");
                        return true;
                    }
                    if (Utils.isEmpty(pwd)) {
                        Utils.toast("密码不能为空");
                        return true;
                    }

                    if (pwd.length() < 6) {
                        Utils.toast("密码不能小于6位");
                        return true;
                    }
                    if (Utils.isNetWorkConnected(ctx)) {
                        showLoads(LoginActivity.this, "登录中");
                        login();
                    } else {
                        Utils.toast("网络连接故障,请重新连接");
                        return true;
                    }
                    return true;
                }

                return false;
            }
        });

        findViewById(R.id.tv_change).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_yhxy).setOnClickListener(this);

    }

    /**
     * 设备与极光解绑
     */
    private void unbindRegistrationId() {
        // Runs only when a registration ID was stored. The server is sent an empty ID, and the
        // local copy is cleared only on success, so a failed unbind is retried on the next mode-2
        // launch.
        if (!Utils.isEmpty(new PreferenceMap(LoginActivity.this).getRegistration_id2())) {
            new UserBean().update(new PreferenceMap(LoginActivity.this).getId(), "", new ICallBack() {
                @Override
                public void onSuccess(String result) {
                    new PreferenceMap(LoginActivity.this).setRegistration_id2("");
                    dismiss();
                }

                @Override
                public void onError(String result) {
                    Utils.toast(result);
                    dismiss();
                }

                @Override
                public void onDropline(String result) {
                    Utils.toast(result);
                    dismiss();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pairs with the request code 1001 used to start RegisterActivity. Only result code 1001
        // copies the returned phone into the account field.
        if (requestCode == 1001 && resultCode == 1001) {
            String phone = data.getStringExtra("phone");
            et_name.setText(phone);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAction() {

    }

    /**
     * 登录
     */
    private void login() {
        // If a saved phone exists and the typed account differs, all EaseUser rows are deleted
        // before the request is sent. With no saved phone, nothing is deleted.
        if (!Utils.isEmpty(new PreferenceMap(LoginActivity.this).getPhone())) {
            if (!et_name.getText().toString().equals(new PreferenceMap(LoginActivity.this).getPhone())) {
                EaseUserDao.getInstance();
                EaseUserDao.deleteAllEaseUser();
            }
        }
        // Uses the same cache key as checkUpdata.
        OkGo.post(Contains.LOG_USERS)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("phone", et_name.getText().toString(), new boolean[0])
                .params("loginpwd", et_pwd.getText().toString(), new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        final UserBean user = new Gson().fromJson(result, UserBean.class);
                        // A "success" ret stores the user info and typed password but leaves
                        // hasLogin alone. jiguang then reads the stored user ID and sets hasLogin
                        // only if its own request succeeds.
                        if ("success".equals(user.getRet())) {
                            new PreferenceMap(LoginActivity.this).setUser(user.getInfo());
                            new PreferenceMap(LoginActivity.this).setLoginpwd(et_pwd.getText().toString());
                            JPushInterface.resumePush(LoginActivity.this);
                            jiguang();

                        } else {
                            // A rejected login or a network failure both force hasLogin false and
                            // hide the loading dialog.
                            new PreferenceMap(LoginActivity.this).setHasLogin(false);
                            Utils.toast(user.getMessage());
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        new PreferenceMap(LoginActivity.this).setHasLogin(false);
                        Utils.toast("网络连接失败");
                        dismiss();
                    }
                });
    }

    /**
     * 极光
     */
    private void jiguang() {
        // Sends this device's JPush registration ID with the stored user ID. On success it stores
        // the ID in registration_id2, sets hasLogin true, opens MainActivity with "Value" set to
        // "0" and finishes this screen. On error it only shows a toast, leaving hasLogin as it
        // was.
        final UserBean users = new UserBean();
        String registration_id = JPushInterface.getRegistrationID(LoginActivity.this);
        users.update(new PreferenceMap(LoginActivity.this).getId(), registration_id, new ICallBack() {

            @Override
            public void onSuccess(String result) {
                Log.e("jiguang", registration_id);
                new PreferenceMap(LoginActivity.this).setRegistration_id2(registration_id);
                new PreferenceMap(LoginActivity.this).setHasLogin(true);
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.putExtra("Value", "0");
                startActivity(intent);
                new MainActivity().loginhx();
                LoginActivity.this.finish();
                dismiss();
            }

            @Override
            public void onError(String result) {
                Utils.toast(result);
                dismiss();
            }

            @Override
            public void onDropline(String result) {
                Utils.toast(result);
                dismiss();
            }
        });
    }

    /**
     * 检测app是否升级
     */
    private void checkUpdata() {
        // Posts the fixed type key and the running version, and acts only when usestates is 0.
        // Renewal 0 shows an optional prompt, and renewal 1 shows one that cannot be cancelled.
        // Confirming either opens the returned fileurl in a viewer.
        OkGo.post(Contains.EXSYSTEMFILE)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("type", "upgrade_Android_Doctors_Service", new boolean[0])
                .params("version", Utils.getVersion(), new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        final ExSystemfileBean upgrade = new Gson().fromJson(result, ExSystemfileBean.class);
                        if ("success".equals(upgrade.getRet())) {
                            if (upgrade.getInfo().getUsestates() == 0) {
                                dismiss();
                                if (upgrade.getInfo().getRenewal() == 0) {
                                    // The optional prompt appears when no version was recorded, or
                                    // when the recorded one differs from the running one. For
                                    // example, a stored "2.0" with a running "2.1" shows the
                                    // dialog; after dismissal "2.1" is stored and the next launch
                                    // skips it.
                                    if (!Utils.isEmpty(new PreferenceMap(LoginActivity.this).getVersionJudgement())) {
                                        if (!(new PreferenceMap(LoginActivity.this).getVersionJudgement()).equals(Utils.getVersion())) {
                                            sad = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.WARNING_TYPE);
                                            sad.setTitleText("版本升级，是否更新");
                                            sad.setConfirmText("确定");
                                            sad.setCancelText("取消");
                                            sad.setCanceledOnTouchOutside(false);
                                            sad.show();
                                            sad.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sad.dismiss();
                                                }
                                            });
                                            sad.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    downing = "1234";
                                                    Intent intentVersion = new Intent(Intent.ACTION_VIEW, Uri.parse(upgrade.getInfo().getFileurl()));
                                                    startActivity(intentVersion);
                                                    sad.dismiss();
                                                }
                                            });
                                            sad.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    // Both buttons dismiss the dialog, so the running
                                                    // version is recorded whether the user confirms or
                                                    // cancels.
                                                    new PreferenceMap(LoginActivity.this).setVersionJudgement(Utils.getVersion());
                                                    sad.dismiss();
                                                }
                                            });
                                        }
                                    } else {
                                        sad = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.WARNING_TYPE);
                                        sad.setTitleText("版本升级，是否更新");
                                        sad.setConfirmText("确定");
                                        sad.setCancelText("取消");
                                        sad.setCanceledOnTouchOutside(false);
                                        sad.show();
                                        sad.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sad.dismiss();
                                            }
                                        });
                                        sad.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                downing = "1234";
                                                Intent intentVersion = new Intent(Intent.ACTION_VIEW, Uri.parse(upgrade.getInfo().getFileurl()));
                                                startActivity(intentVersion);
                                                sad.dismiss();
                                            }
                                        });
                                        sad.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                new PreferenceMap(LoginActivity.this).setVersionJudgement(Utils.getVersion());
                                                sad.dismiss();
                                            }
                                        });
                                    }
                                } else if (upgrade.getInfo().getRenewal() == 1) {
                                    // Forced upgrade: the cancel button is hidden and outside
                                    // touches are ignored.
                                    sad = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.WARNING_TYPE);
                                    sad.setTitleText("版本升级，是否更新");
                                    sad.setConfirmText("立即更新");
                                    sad.setCanceledOnTouchOutside(false);
                                    sad.show();
                                    sad.showCancelButton(false).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sad.dismiss();
                                        }
                                    });
                                    sad.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            downing = "1234";
                                            Intent intentVersion = new Intent(Intent.ACTION_VIEW, Uri.parse(upgrade.getInfo().getFileurl()));
                                            startActivity(intentVersion);
                                            sad.dismiss();
                                        }
                                    });
                                    sad.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // Reached on any dismissal. downing is still empty
                                            // only when the user did not confirm the download, and
                                            // in that case every activity is finished.
                                            if (Utils.isEmpty(downing)) {
                                                Apps.getInstance().finishAllActivity();
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            Utils.toast(upgrade.getMessage());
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the keyboard and finishes this screen, returning false instead of passing the
        // key on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.hideSoftInputView(LoginActivity.this);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user:
                Utils.hideSoftInputView(LoginActivity.this);
                // Same validation sequence as the editor-action listener in initView. A short
                // password exits the switch with break rather than return, with the same effect.
                String name = et_name.getEditableText().toString();
                String pwd = et_pwd.getEditableText().toString();
                if (Utils.isEmpty(name)) {
                    Utils.toast("帐号不能为空");
                    return;
                }
                if (Utils.isEmpty(pwd)) {
                    Utils.toast("密码不能为空");
                    return;
                }
                if (pwd.length() < 6) {
                    Utils.toast("密码不能小于6位");
                    break;
                }
                if (Utils.isNetWorkConnected(ctx)) {
                    showLoads(LoginActivity.this, "登录中");
                    login();
                } else {
                    Utils.toast("网络连接故障,请重新连接");
                    return;
                }
                break;
            case R.id.ll_frame:
                Utils.hideSoftInputView(LoginActivity.this);
                break;
            case R.id.tv_wx_login:
                Utils.hideSoftInputView(LoginActivity.this);
                loginToWeiXin();
                break;
            case R.id.tv_change:
                Utils.hideSoftInputView(LoginActivity.this);
                // isNotFastClick throttles repeated taps so the target screen is not started
                // several times.
                if (Utils.isNotFastClick()) {
                    Utils.goActivity(LoginActivity.this, ForgetActivity.class);
                }
                break;
            case R.id.tv_register:
                Utils.hideSoftInputView(LoginActivity.this);
                if (Utils.isNotFastClick()) {
                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    // The request code 1001 lets onActivityResult fill in the registered phone.
                    startActivityForResult(intent, 1001);
                }
                break;
            case R.id.tv_yhxy:
                // Passes type "2" to setopenUserManual.
                setopenUserManual("2");
                break;
        }
    }

    public void setopenUserManual(String setType) {
        // Asks the server for a document link and opens it in WebViewActivity under the "link"
        // extra. The fast-click check runs inside the callback, so a throttled response is dropped
        // but still hides the loading dialog.
        new MessageBean().setopenUserManual(setType, new com.obrobex.currencyframe.http.ICallBack() {
            @Override
            public void onSuccess(String result) {
                MessageBean message = new Gson().fromJson(result, MessageBean.class);
                if (Utils.isNotFastClick()) {
                    Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                    intent.putExtra("link", message.getInfo());
                    startActivity(intent);
                }
                dismiss();
            }

            @Override
            public void onError(String result) {
                Utils.toast(result);
                dismiss();
            }

            @Override
            public void onDropline(String result) {
                Utils.toast(result);
                dismiss();
            }
        });
    }

    private void loginToWeiXin() {
        // Sends a WeChat SendAuth request with scope snsapi_userinfo and a fixed state when the
        // WeChat app is installed. This class does not receive the auth response.
        if (api != null && api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "123";
            api.sendReq(req);
        } else {
            Utils.toast("用户未安装微信");
        }
    }
}
