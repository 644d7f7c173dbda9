/*
 * Settings screen for the signed-in doctor's account, covering cache clearing, version check,
 * phone and WeChat binding, a chat-privacy switch, an outside-service switch, password change, the
 * user agreement and logout. initView wires nearly every row to the single onClick switch and then
 * calls getData. getData fetches the doctor record, stores it with PreferenceMap.setUser and
 * renders it through show. The switches, the attestation result, phone binding and the
 * MessageReceiver broadcast all end by calling getData again, so labels and icons are redrawn from
 * the refreshed stored user. Logout clears chat, push, preferences and local tables before opening
 * LoginActivity.
 */
package com.calvilio.service.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.hyphenate.chatuidemo.domain.RobotUser;
import com.hyphenate.chatuidemo.parse.UserProfileManager;
import com.hyphenate.easeui.domain.EaseUser;
import com.obrobex.currencyframe.http.ICallBack;
import com.obrobex.currencyframe.view.sdialog.SweetAlertDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.calvilio.service.R;
import com.calvilio.service.base.Apps;
import com.calvilio.service.base.Contains;
import com.calvilio.service.bean.AccountFBDBean;
import com.calvilio.service.bean.DoctorinformationFBean;
import com.calvilio.service.bean.ExDoctorBean;
import com.calvilio.service.bean.ExSystemfileBean;
import com.calvilio.service.bean.MessageBean;
import com.calvilio.service.bean.UserBean;
import com.calvilio.service.db.BigDepartmentDao;
import com.calvilio.service.db.DoctorrelationuserDao;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Row containers and labels looked up in initView; tv_phone, tv_wx, iv_chat_state and
     * iv_chat_state2 are rewritten by show each time getData or getDoctorinformationFs succeeds,
     * so they must be assigned before getData is first called.
     */
    private ConstraintLayout cl_clear;
    private TextView tv_cache;
    private ConstraintLayout cl_edition;
    private TextView tv_edition;
    private TextView tv_phone;
    private ConstraintLayout cl_phone;
    private ConstraintLayout cl_wx;
    private TextView tv_wx;
    private ImageView iv_chat_state;
    private ImageView iv_chat_state2;
    private ConstraintLayout cl_chat_state2;
    @Override
    public int getLayout() {
        return R.layout.activity_set;
    }
    /**
     * Created lazily by getUserProfileManager and only reset during logout; stays null until that
     * first call.
     */
    private UserProfileManager userProManager;
    /**
     * Built in initView and read by loginToWeiXin, which still checks it for null before use.
     */
    private IWXAPI api;
    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Registers this activity with the WeChat SDK using the app id string as written;
        // loginToWeiXin sends its authorization request through this instance.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        headerLayout.showTitle("设置");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isNotFastClick debounces the back button so a double tap does not act twice.
                if (Utils.isNotFastClick()) {
                    SetActivity.this.finish();
                }
            }
        });


        /*
         * 清理缓存
         * */

        cl_clear = (ConstraintLayout) findViewById(R.id.cl_clear);
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        cl_clear.setOnClickListener(this);
        // The cache size is computed synchronously on the UI thread; if it throws, the label is
        // hidden rather than left showing an empty or stale value.
        try {
            tv_cache.setText(Utils.getTotalCacheSize(this));
        } catch (Exception e) {
            Log.e("tag","获取缓存大小失败");
            e.printStackTrace();
            tv_cache.setVisibility(View.GONE);
        }
        /*
         * 关于我们
         * */

        ConstraintLayout cl_about_us = (ConstraintLayout) findViewById(R.id.cl_about_us);
        cl_about_us.setOnClickListener(this);

        /*
         * 版本更新
         * */
        cl_edition = (ConstraintLayout) findViewById(R.id.cl_edition);
        cl_edition.setOnClickListener(this);
        tv_edition = (TextView) findViewById(R.id.tv_edition);
        // The same Utils.getVersion value is sent as the "version" parameter in checkUpdata, so
        // the label matches what the server compares against.
        tv_edition.setText(Utils.getVersion());

        /*
         * 修改密码
         * */

        ConstraintLayout cl_change_password = (ConstraintLayout) findViewById(R.id.cl_change_password);
        cl_change_password.setOnClickListener(this);

        /*
         * 退出
         * */

        TextView tv_layout = (TextView) findViewById(R.id.tv_layout);
        tv_layout.setOnClickListener(this);


        cl_phone=(ConstraintLayout)findViewById(R.id.cl_phone);
        cl_phone.setOnClickListener(this);
         tv_phone=(TextView)findViewById(R.id.tv_phone);

        /*
         *
         * 微信
         *
         * */

        cl_wx=(ConstraintLayout)findViewById(R.id.cl_wx);
        cl_wx.setOnClickListener(this);
        tv_wx=(TextView)findViewById(R.id.tv_wx);

        /*
         *
         * 打开好友聊天状态
         *
         * */

        iv_chat_state=(ImageView)findViewById(R.id.iv_chat_state);
        iv_chat_state.setOnClickListener(this);

        iv_chat_state2=(ImageView)findViewById(R.id.iv_chat_state2);
        iv_chat_state2.setOnClickListener(this);
        cl_chat_state2=(ConstraintLayout)findViewById(R.id.cl_chat_state2);
        cl_chat_state2.setOnClickListener(this);

        // Runs after all views above are found, because its callback calls show, which writes to
        // tv_phone, tv_wx and both toggle icons.
        getData();

        //注册一个接收消息的BroadcastReceiver
        registerMessageReceiver();

        // The agreement row and its label share one case in onClick, so a tap on either opens the
        // same page.
        ConstraintLayout cl_yhxy=(ConstraintLayout)findViewById(R.id.cl_yhxy);
        cl_yhxy.setOnClickListener(this);
        TextView tv_yhxy=(TextView)findViewById(R.id.tv_yhxy);
        tv_yhxy.setOnClickListener(this);
    }

    @Override
    public void initAction() {

    }

    @Override
    public void onClick(View v) {
        // Most branches are debounced with isNotFastClick, but the two chat-state toggles call the
        // server on every tap; only their certification prompt is debounced.
        switch (v.getId()) {
            case R.id.cl_about_us:

                if (Utils.isNotFastClick()) {
                    Utils.goActivity(this, AboutUsActivty.class);
                }
                break;
            case R.id.cl_clear:
                if (Utils.isNotFastClick()) {
                    // Clears the cache first and then re-measures it below, so the label shows the
                    // size left after cleaning.
                    Utils.cleanInternalCache(this);
                    new SweetAlertDialog(this, 2)
                            .setTitleText("成功清理缓存文件")
                            .setConfirmText("确定")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    try {
                        tv_cache.setText(Utils.getTotalCacheSize(this));
                    } catch (Exception e) {
                        Log.e("tag","获取缓存大小失败");
                        e.printStackTrace();
                        tv_cache.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.cl_edition:
                if (Utils.isNotFastClick()) {
                    // The loading dialog opened here is closed by dismiss() in each of
                    // checkUpdata's callbacks.
                    showLoads(this, "更新检查中");
                    checkUpdata();
                }
                break;
            case R.id.cl_change_password:
                if (Utils.isNotFastClick()) {
                    Utils.goActivity(this, ForgetActivity.class);
                }
                break;
            case R.id.tv_layout:
                if (Utils.isNotFastClick()) {
                    // Logout asks for confirmation first; touches outside the dialog do not close
                    // it, so only the two buttons end it.
                    final SweetAlertDialog sad = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                    sad.setTitleText("是否退出?");
                    sad.setConfirmText("确认");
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
                            // Teardown order: chat logout, account preference wiped with an empty
                            // AccountFBDBean, activities finished, push resumed and its id
                            // unbound, notifications cleared, local tables and login flags
                            // cleared, in-memory lists and profile manager reset, database closed,
                            // and only then the login screen opened.
                            sad.dismiss();
                            EMClient.getInstance().logout(true);
                            AccountFBDBean bean =new AccountFBDBean();
                            new PreferenceMap(SetActivity.this).setAccountFBD(bean);
                            //退出登录所有页面
                            Apps.getInstance().finishAllActivity();
                            //恢复极光推送
                            JPushInterface.resumePush(SetActivity.this);
                            // Asynchronous call that sends an empty registration id for the stored
                            // user id; the remaining teardown steps run without waiting for its
                            // reply.
                            unbindRegistrationId();
                            JPushInterface.clearAllNotifications(SetActivity.this);
                            BigDepartmentDao.getInstance();
                            // Removes every stored BigDepartment row so the next account starts
                            // with an empty table.
                            BigDepartmentDao.deleteAllDataBigDepartment();
                            new PreferenceMap(SetActivity.this).setHasLogin(false);
                            new PreferenceMap(SetActivity.this).setVideo("");
                            new PreferenceMap(SetActivity.this).setVideoPwd("");
                            new PreferenceMap(SetActivity.this).setVideoHasLogin(false);
                            DoctorrelationuserDao.getInstance().deleteAllDoctorrelationuser();
                            // Passing null clears the existing contact map in place; see
                            // setContactList.
                            setContactList(null);
                            setRobotList(null);
                            getUserProfileManager().reset();
                            DemoDBManager.getInstance().closeDB();
                            Utils.goActivity(SetActivity.this, LoginActivity.class);
                            finish();
                        }
                    });
                }
                break;
            case R.id.cl_yhxy:
            case R.id.tv_yhxy:
                // Type "2" is passed through to the server; the "info" field of the reply is used
                // as the page link.
                setopenUserManual("2");
                break;
            case R.id.cl_phone:
                if(Utils.isNotFastClick()){
                    // Acts only when no phone is stored; request code 1234 is matched in
                    // onActivityResult together with result code 102 to refresh the screen.
                    if(Utils.isEmpty(new PreferenceMap(SetActivity.this).getPhone())){
                        startActivityForResult(new Intent(this,BindingCellPhoneActivity.class),1234);
                    }
                }
                break;
            case R.id.cl_wx:
                if(Utils.isNotFastClick()){
                    // Acts only when no WeChat id is stored; once bound, the screen is refreshed
                    // when MessageReceiver receives MESSAGE_RECEIVED_ACTIONS.
                    if(Utils.isEmpty(new PreferenceMap(SetActivity.this).getWeixinid())){
                        loginToWeiXin();
                    }
                }
                break;
            case R.id.iv_chat_state:
                // Flips the stored setfriends value: "0" sends "1", any other value sends "0". For
                // example, stored "1" calls update("0"), which shows the public-chat toast. The
                // spinner is closed by getData's callback on success or by update's error
                // callbacks.
                showLoads(SetActivity.this,"修改中");
                if(new PreferenceMap(SetActivity.this).getSetfriends().equals("0")){
                    update("1");
                }else {
                    update("0");
                }
                break;
            case R.id.iv_chat_state2:
            case R.id.cl_chat_state2:
                // Reads states from the stored user: "4" sends "5", "5" sends "4", and any other
                // value, which the dialog text treats as not yet certified, offers
                // AttestationActivity instead.
                UserBean user=new PreferenceMap(SetActivity.this).getUser();
                if(user.getStates().equals("4")){
                    update2("5");
                }else if(user.getStates().equals("5")){
                    update2("4");
                }else {
                    if(Utils.isNotFastClick()){
                        final SweetAlertDialog sad = new SweetAlertDialog(SetActivity.this, SweetAlertDialog.WARNING_TYPE);
                        sad.setTitleText("您还没有认证,是否认证?");
                        sad.setConfirmText("确认");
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
                                sad.dismiss();
                                Intent intent=new Intent(SetActivity.this,AttestationActivity.class);
                                intent.putExtra("num","1");
                                // Request code 0 is checked in onActivityResult; only RESULT_OK
                                // reloads the doctor information and the user.
                                startActivityForResult(intent,0);
                            }
                        });
                    }
                }
                break;
        }
    }
    /**
     * Fetches the agreement link for the given type and opens it in WebViewActivity. The debounce
     * check sits inside the success callback, so two replies arriving close together open only one
     * page.
     */
    public void setopenUserManual(String type) {
        new MessageBean().setopenUserManual(type, new ICallBack() {
            @Override
            public void onSuccess(String result) {
                MessageBean bean = new Gson().fromJson(result, MessageBean.class);
                if (Utils.isNotFastClick()) {
                    Intent intent = new Intent(SetActivity.this, WebViewActivity.class);
                    intent.putExtra("link", bean.getInfo());
                    startActivity(intent);
                }
                dismiss();
            }

            @Override
            public void onError(String error) {
                Utils.toast(error);
                dismiss();
            }

            @Override
            public void onDropline(String error) {
                Utils.toast(error);
                dismiss();
            }
        });
    }
    /**
     * Posts the stored doctor id with empty page and count. On "success" it copies
     * informationstates from the first list entry into the stored states, then redraws from the
     * stored user. tag(this) groups the request under this activity.
     */
    private void getDoctorinformationFs() {
        OkGo.post(Contains.DOCTORINFORMATIONF)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("page", "")
                .params("count", "")
                .params("doctorid", new PreferenceMap(SetActivity.this).getId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        DoctorinformationFBean bean = new Gson().fromJson(body, DoctorinformationFBean.class);
                        if ("success".equals(bean.getRet())) {
                            // With an empty list the stored states stays unchanged, but show still
                            // runs below with the current stored user.
                            if (bean.getInfo().getList().size() > 0) {
                                DoctorinformationFBean dfbean = bean.getInfo().getList().get(0);
                                new PreferenceMap(SetActivity.this).setStates(dfbean.getInformationstates());
                            }

                            show(new PreferenceMap(SetActivity.this).getUser());
                            dismiss();
                        } else {
                            Utils.toast(bean.getMessage());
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
    /**
     * A null argument empties the current map but keeps the same instance; a non-null argument
     * replaces the reference. If no map was ever set, null does nothing.
     */
    public void setContactList(Map<String, EaseUser> contactList) {
        if (contactList == null) {
            if (this.contactList != null) {
                this.contactList.clear();
            }
            return;
        }
        this.contactList = contactList;
    }
    private Map<String, EaseUser> contactList;

    private Map<String, RobotUser> robotList;
    /**
     * Assigns the argument as given, so null simply drops the reference.
     */
    public void setRobotList(Map<String, RobotUser> robotList) {

        this.robotList = robotList;
    }
    /**
     * Lazily creates one UserProfileManager and returns the same instance on every later call
     * until the activity is gone.
     */
    public UserProfileManager getUserProfileManager() {
        if (userProManager == null) {
            userProManager = new UserProfileManager();
        }
        return userProManager;
    }
    /**
     * Sends the new setfriends value for the stored id. On success it toasts the private mode for
     * "1" and the public mode otherwise, then calls getData, which redraws the icon and closes the
     * spinner.
     */
    private void update(final String setfriends) {
        new MessageBean().update(new PreferenceMap(SetActivity.this).getId(), setfriends, new com.calvilio.service.http.ICallBack() {
            @Override
            public void onSuccess(String result) {
                if(setfriends.equals("1")){
                    Utils.toast("私聊状态");
                }else {
                    Utils.toast("公开聊天状态");
                }
                getData();
            }

            @Override
            public void onError(String error) {
                Utils.toast(error);
                dismiss();
            }

            @Override
            public void onDropline(String error) {
                Utils.toast(error);
                dismiss();
            }
        });
    }
    /**
     * Sends the new service state for the stored id. "4" toasts opened and "5" toasts closed; any
     * other value shows no toast. It then refreshes through getData and closes the spinner.
     */
    private void update2(final String states) {
        new MessageBean().update2(new PreferenceMap(SetActivity.this).getId(), states, new com.calvilio.service.http.ICallBack() {
            @Override
            public void onSuccess(String result) {
                if(states.equals("4")){
                    Utils.toast("对外服务已打开");
                }else if(states.equals("5")){
                    Utils.toast("对外服务已关闭");
                }
                getData();
                dismiss();
            }

            @Override
            public void onError(String error) {
                Utils.toast(error);
                dismiss();
            }

            @Override
            public void onDropline(String error) {
                Utils.toast(error);
                dismiss();
            }
        });
    }

    /**
     * Clears the push registration id on the server by sending an empty string; only on success is
     * the locally stored copy also emptied.
     */
    private void unbindRegistrationId() {
        new UserBean().update(new PreferenceMap(SetActivity.this).getId(), "", new com.calvilio.service.http.ICallBack() {
            @Override
            public void onSuccess(String result) {
                new PreferenceMap(SetActivity.this).setRegistration_id2("");
                dismiss();
            }

            @Override
            public void onError(String error) {
                Utils.toast(error);
                dismiss();
            }

            @Override
            public void onDropline(String error) {
                Utils.toast(error);
                dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1234 && resultCode == 102) {
            getData();
        }
        if(resultCode == Activity.RESULT_OK && requestCode==0){
            getDoctorinformationFs();
            getData();
        }
    }

    /**
     * Loads the doctor record for the stored id and persists the first list entry as the user. It
     * then re-reads that user from PreferenceMap before calling show, so the screen reflects what
     * was actually stored.
     */
    public void getData(){
        new ExDoctorBean().getDatas(new PreferenceMap(SetActivity.this).getId(), new com.calvilio.service.http.ICallBack() {
            @Override
            public void onSuccess(String result) {
                ExDoctorBean bean = new Gson().fromJson(result, ExDoctorBean.class);
                new PreferenceMap(SetActivity.this).setUser(bean.getInfo().getList().get(0));
                show(new PreferenceMap(SetActivity.this).getUser());
                dismiss();
            }

            @Override
            public void onError(String error) {
                Utils.toast(error);
                dismiss();
            }

            @Override
            public void onDropline(String error) {
                Utils.toast(error);
                dismiss();
            }
        });
    }

    /**
     * Empty phone or WeChat name shows a binding prompt instead. The two icons use opposite tests:
     * setfriends "0" shows the "no" image and any other value "ye", while states "4" shows "ye"
     * and every other value, "5" included, shows "no".
     */
    private void show(UserBean bean){


        if(Utils.isEmpty(bean.getPhone())){
            tv_phone.setText("去绑定手机号");
        }else {
            tv_phone.setText(Utils.getPhone(bean.getPhone()));
        }
        if(Utils.isEmpty(bean.getWeixinname())){
            tv_wx.setText("去绑定微信");
        }else {
            tv_wx.setText(bean.getWeixinname());
        }
        if(bean.getSetfriends().equals("0")){
            iv_chat_state.setImageResource(R.drawable.chat_state_no);
        }else {
            iv_chat_state.setImageResource(R.drawable.chat_state_ye);
        }
        if(bean.getStates().equals("4")){
            iv_chat_state2.setImageResource(R.drawable.chat_state_ye);
        }else {
            iv_chat_state2.setImageResource(R.drawable.chat_state_no);
        }

    }
    /**
     * Needs a created api and the WeChat app installed; otherwise it only shows a toast. It sends
     * an authorization request with the userinfo scope and state "1234". No reply is read here;
     * the screen refreshes when MessageReceiver gets its broadcast.
     */
    private void loginToWeiXin() {
        if (null != api && api.isWXAppInstalled()) {

            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "1234";
            api.sendReq(req);
        } else {
            Utils.toast("用户未安装微信");
        }
    }
    /**
     * Holds the update dialog built in checkUpdata so its own listeners can reach it; it is
     * separate from the local dialogs in onClick.
     */
    private SweetAlertDialog sad;


    /**
     * Posts the upgrade type with the current version. With ret "success", usestates 0 means an
     * update is offered and any other value means the latest version is installed. Renewal 0 gives
     * an optional dialog with a cancel button; renewal 1 gives a forced one with only a confirm
     * button. For example, usestates 0 with renewal 1 shows only the confirm button.
     */
    private void checkUpdata(){
        OkGo.post(Contains.EXSYSTEMFILE)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("type", "upgrade_Android_Doctors_Service")
                .params("version",Utils.getVersion())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        Log.e("json",body);
                        final ExSystemfileBean upgrade = new Gson().fromJson(body, ExSystemfileBean.class);
                        if ("success".equals(upgrade.getRet())) {
                            if(upgrade.getInfo().getUsestates()==0){
                                if(upgrade.getInfo().getRenewal()==0){
                                    //不强制更新
                                    sad=new SweetAlertDialog(SetActivity.this,SweetAlertDialog.WARNING_TYPE);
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
                                            // Marks that the user chose to download; the forced
                                            // dialog's dismiss listener reads this to decide
                                            // whether to close the app's screens.
                                            downing="1234";
                                            // The file URL from the reply is opened with
                                            // ACTION_VIEW, so the download is handed to whatever
                                            // app handles that link.
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(upgrade.getInfo().getFileurl()));
                                            startActivity(intent);
                                            sad.dismiss();
                                        }
                                    });
                                    sad.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            sad.dismiss();
                                        }
                                    });
                                }else if(upgrade.getInfo().getRenewal()==1){
                                    sad=new SweetAlertDialog(SetActivity.this,SweetAlertDialog.WARNING_TYPE);
                                    sad.setTitleText("版本升级，是否更新");
                                    sad.setConfirmText("立即更新");
                                    sad.setCanceledOnTouchOutside(false);
                                    sad.show();
                                    // Cancel is hidden and outside touches are ignored, so the
                                    // forced dialog is meant to end through its confirm button.
                                    sad.showCancelButton(false).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sad.dismiss();
                                        }
                                    });
                                    sad.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            downing="1234";
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(upgrade.getInfo().getFileurl()));
                                            startActivity(intent);
                                            sad.dismiss();
                                        }
                                    });
                                    sad.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            // If downing is still empty, the dialog closed without
                                            // confirming, and every activity is finished so the
                                            // old version cannot be used.
                                            if(Utils.isEmpty(downing)){
                                                //退出登录所有页面
                                                Apps.getInstance().finishAllActivity();
                                            }
                                        }
                                    });
                                }
                            }else {
                                Utils.toast("最新版本");
                            }

                        } else {
                            Utils.toast(upgrade.getMessage());
                        }
                        // Reached on every success path, including the latest-version and
                        // non-success branches, so the loading dialog opened in onClick always
                        // closes once a reply is parsed.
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
    /**
     * Empty until a confirm button in an update dialog sets it.
     */
    private String downing;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            //注销消息接收
            if (messageReceiver != null) {
                unregisterReceiver(messageReceiver);
            }
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }
    }
    /**
     * Action name that MessageReceiver filters on; it is public so other code can send the
     * broadcast that refreshes this screen.
     */
    public static final String MESSAGE_RECEIVED_ACTIONS = "com.xcmg.tyws.bangding";
    public static MessageReceiver messageReceiver;

    /**
     * Creates a fresh receiver on each call, stores it in the static field and registers it for
     * MESSAGE_RECEIVED_ACTIONS only.
     */
    public void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MESSAGE_RECEIVED_ACTIONS);
        registerReceiver(messageReceiver, filter);
    }

    /**
     * Non-static inner class, so onReceive can call this activity's getData. Any exception thrown
     * while handling the intent is swallowed.
     */
    public class MessageReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (MESSAGE_RECEIVED_ACTIONS.equals(action)) {
                    //绑定成功
                    getData();
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies MainActivity's flags into the saved state. A conflict takes priority, and
        // account_removed is written only when there is no conflict.
        if (MainActivity.isConflict) {
            outState.putBoolean("isConflict", true);
        } else if (MainActivity.getCurrentAccountRemoved()) {
            outState.putBoolean("account_removed", true);
        }
    }
}
