/*
 * Base screen for every subclass: onCreate stores the activity in the shared static context, adds
 * it to the Apps list, inflates getLayout and then calls initView, initData and initAction in that
 * order before registering a broadcast receiver. On restart, or when that receiver gets its action
 * while LoginActivity is not on top, jgselectUser loads the logged-in user's record and compares
 * its stored push registration id with this device's. A mismatch clears login state, logs out of
 * chat and finishes all screens; a match logs into chat. Static helpers request runtime
 * permissions and show or dismiss two shared loading dialogs.
 */
package com.calvilio.service.activity;

import android.Manifest.permission;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.hb.dialog.dialog.LoadingDialog;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.obrobex.currencyframe.utils.ACache;
import com.obrobex.currencyframe.view.HeaderViewLayout;
import com.obrobex.currencyframe.view.dialog.SpotsDialog;
import com.calvilio.service.R;
import com.calvilio.service.base.App;
import com.calvilio.service.base.Apps;
import com.calvilio.service.bean.ExDoctorBean;
import com.calvilio.service.db.DoctorrelationuserDao;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity extends EaseBaseActivity{
    protected Activity instance;
    /**
     * Shared by all subclasses: onCreate and onResume point it at the newest activity, and
     * onDestroy swaps in the application context only if it still points at the activity being
     * destroyed, so static helpers such as jgon keep a usable context.
     */
    protected static Context ctx;
    protected Map<String, String> param = new HashMap<>();
    /**
     * Only the latest instance of each dialog kind is kept; showLoad or showLoads overwrites the
     * reference, so dismiss closes only the most recently shown one of each kind.
     */
    protected static SpotsDialog dialog ;//加载窗口中间转圈
    protected static LoadingDialog loadingDialog ;//加载窗口中间转圈
    private static final String TAG = "HXLogin";
    protected HeaderViewLayout headerLayout;
    protected ACache mCache;//数据缓存工具

    public MessageReceivers messageReceiverss;//账号校验广播
    public static String[] storagePermissions = {permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE};
    public static String[] locationPermissions = {permission.ACCESS_FINE_LOCATION};
    public static String[] cameraPermissions = {permission.CAMERA};
    public static String[] audioPermissions = {permission.RECORD_AUDIO};
    public static String[] cameraAudioPermissions = {permission.CAMERA, permission.RECORD_AUDIO};
    /**
     * Action matched by MessageReceivers; a broadcast with it starts the device check in
     * jgselectUser.
     */
    public static String ACTION_RECEIVE_MESSAGE5 = "com.xcmg.mes.broadcast.jg";

    /**
     * Passed with every request, so results come back to the activity's onRequestPermissionsResult
     * under this code.
     */
    protected static final int PERMISSION_REQUEST_CODE=1;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources resets the non-default font scale, so a change in the system font
        // size does not resize this app's text.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any scale other than 1, for example 1.3 from large system text, is replaced by a default
        // Configuration; updateConfiguration changes the Resources object returned by super, so
        // later calls see 1 and skip this block.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx=this;
        instance = this;

        mCache = ACache.get(this);

        // Lets AtyContainer finish every open screen; onDestroy removes the entry again.
        Apps.getInstance().addActivity(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must run before the headerLayout lookup and initView, which look up views in this
        // layout; headerLayout stays null if the layout has no view with that id.
        setContentView(getLayout());
        headerLayout = (HeaderViewLayout) findViewById(R.id.headerLayout);
        initView();
        initData();
        initAction();

        // Each live BaseActivity registers its own receiver here, and onDestroy unregisters it.
        registerMessageReceiverss();
    }

    /**
     * Codes "1" to "5" pick storage, location, camera, audio or camera plus audio; any other value
     * does nothing. Every branch passes mode "2", so the request is made whenever the checked
     * permission is denied.
     */
    public static void qxShow(String stating, Activity context){
        switch (stating){
            case "1":
                requestIfDenied("2",permission.WRITE_EXTERNAL_STORAGE,BaseActivity.storagePermissions,context);
                break;
            case "2":
                requestIfDenied("2",permission.ACCESS_FINE_LOCATION,BaseActivity.locationPermissions,context);
                break;
            case "3":
                requestIfDenied("2",permission.CAMERA,BaseActivity.cameraPermissions,context);
                break;
            case "4":
                requestIfDenied("2",permission.RECORD_AUDIO,BaseActivity.audioPermissions,context);
                break;
            case "5":
                // asks for both when either of them is missing
                requestIfDenied("2",ActivityCompat.checkSelfPermission(context, permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        ? permission.CAMERA : permission.RECORD_AUDIO,BaseActivity.cameraAudioPermissions,context);
                break;
        }

    }

    /**
     * Mode "1" requests only when the permission is denied and no rationale is due, the state
     * before the first request or after the user chose not to be asked again; any other mode
     * requests whenever it is denied. Only the single permission is checked, but the whole
     * permissions array is requested.
     */
    private static void requestIfDenied(String stating, String permission, String[] permissions, Activity context){

        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(context, permission);

        Log.e("permission1111222", "permission::" + String.valueOf(showRationale));
        int grantState = ActivityCompat.checkSelfPermission(context, permission);
        Log.e("permission1111333", "permission::" + String.valueOf(grantState));
        if (stating.equals("1")) {   //首次点击拒绝之后不再提示
            if (!showRationale && grantState == PackageManager.PERMISSION_DENIED) {
                requestPermissions(context, permissions);
            }
        } else {   //首次点击拒绝之后 在提示
            if (grantState == PackageManager.PERMISSION_DENIED) {
                requestPermissions(context, permissions);
            }

        }
    }

    public static void requestPermissions(Activity context, String[] permissions){

        ActivityCompat.requestPermissions(
                context,
                permissions,
                PERMISSION_REQUEST_CODE);

    }

    /**
     * Called by onCreate in the order getLayout, initView, initData, initAction; getLayout returns
     * the layout resource id to inflate.
     */
    public abstract int getLayout();

    public abstract void initView();

    public abstract void initData();

    public abstract void initAction();

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the shared context pointing at the activity now in front after returning from
        // another screen.
        ctx = this;

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("onRestart1","1");
        // Coming back to this screen repeats the device check.
        jgselectUser();

    }

    /**
     * Does nothing unless PreferenceMap reports a login; each callback ends by dismissing any
     * loading dialog.
     */
    public void jgselectUser(){
        ExDoctorBean edb = new ExDoctorBean();
        if (new PreferenceMap(BaseActivity.this).getHasLogin()) {
            edb.getDatas(new PreferenceMap(BaseActivity.this).getId(), new ICallBack() {
                @Override
                public void onSuccess(String string) {
                    ExDoctorBean dbe = new Gson().fromJson(string, ExDoctorBean.class);
                    String rid = JPushInterface.getRegistrationID(ctx);
                    // Expects at least one entry with a registration id in the response; only the
                    // first entry is compared.
                    String registrationid = dbe.getInfo().getList().get(0).getRegistration_id2();
                    if (!registrationid.equals(rid)) {//不是同一部设备
                        //下线
                        jgon();
                        EMClient.getInstance().logout(true);
                        //关闭所有页面
                        AtyContainer();
                        Utils.goActivity(ctx, LoginActivity.class);
                    } else {
                        String runningActivity = "com.calvilio.service.activity.LoginActivity";
                        ActivityManager manager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
                        // getRunningTasks(1) yields the top task; chat login is skipped while
                        // LoginActivity is in front.
                        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);// 获取正在运行的activity列表
                        String cmpNameTemp = runningTaskInfos.get(0).topActivity.getClassName();
                        if (!runningActivity.equals(cmpNameTemp)) {
                            try {
                                // 登录聊天模块
                                loginhx();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    dismiss();
                }
                @Override
                public void onError(String message) {
                    Utils.toast(message);
                    dismiss();
                }

                @Override
                public void onDropline(String message) {
                    Utils.toast(message);
                    dismiss();
                }
            });
        }
    }

    /**
     * Static, so it relies on the shared context; it empties the stored registration id, marks the
     * user logged out and deletes all DoctorrelationuserDao rows.
     */
    public static void jgon(){
        new PreferenceMap(ctx).setRegistration_id2("");
        Utils.toast("您的账号已在其它设备登录，您已下线");
        new PreferenceMap(ctx).setHasLogin(false);
        DoctorrelationuserDao.getInstance().deleteAllDoctorrelationuser();

    }
    /**
     * Skipped when no user id is stored; the stored id is the chat account name.
     */
    public void loginhx() {
        if(!Utils.isEmpty(new PreferenceMap(ctx).getId())){
            Log.e("restart1","3");
            EMClient.getInstance().login(new PreferenceMap(ctx).getId(), "123456", new EMCallBack() {
                @Override
                public void onSuccess() {
                    Log.e("restart1","4");
                    // The follow-up work and dismiss are posted to the UI thread because dismiss
                    // closes dialogs.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            EMClient.getInstance().groupManager().loadAllGroups();
                            EMClient.getInstance().chatManager().loadAllConversations();
                            //昵称
                            boolean isSuccess = EMClient.getInstance().pushManager().updatePushNickname(App.currentUserNick.trim());
                            Log.e(TAG,String.valueOf(isSuccess));
                            if (!isSuccess) {
                                Log.e(TAG,"更新当前用户NICK失败");
                            }
                            DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                            dismiss();
                        }
                    });
                }

                @Override
                public void onError(int code, String message) {
                    Log.e(TAG,"登录：失败");
                }

                @Override
                public void onProgress(int progress, String status) {
                    Log.e("restart1","6");
                    Log.e(TAG,"登录：正在进行中");
                }
            });
        }
    }



    //显示加载窗
    public static void showLoad(Context context, String title){
        dialog = new SpotsDialog(context, title);
        dialog.show();
    }

    /**
     * Updates whichever of the two dialogs has been created, even if it is no longer showing.
     */
    public void setLoadText(String title){
        if(dialog != null){
            dialog.tv_title.setText(title);
        }
        if(loadingDialog != null){
            loadingDialog.setMessage(title);
        }
    }

    public static void dismiss(){
        if(dialog != null){
            dialog.dismiss();
        }
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    public static void showLoads(Context ctx, String message) {
        loadingDialog = new LoadingDialog(ctx);

        loadingDialog.setMessage(message);
        // Back can cancel the dialog, but touches outside it cannot.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);

        loadingDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance=null;
        // Only replaces the shared context if a newer activity has not already taken it.
        if (ctx == this) {
            ctx = getApplicationContext();
        }
        Apps.getInstance().removeActivity(this);

        // Wrapped because unregistering a receiver that is not registered throws.
        try{
            if (messageReceiverss!=null) {
                unregisterReceiver(messageReceiverss);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public static void AtyContainer(){
        Apps.getInstance().finishAllActivity();
    }

    public void registerMessageReceiverss() {
        messageReceiverss = new MessageReceivers();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BaseActivity.ACTION_RECEIVE_MESSAGE5);
        registerReceiver(messageReceiverss, filter);
    }

    /**
     * Inner and non-static, so getSystemService and jgselectUser act on the enclosing activity;
     * with several BaseActivity screens open, one broadcast runs the check once per screen.
     */
    public class MessageReceivers extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Failures here, such as an empty task list, are only printed.
            try{
                //收到广播且不在登录页时校验登录设备
                if (BaseActivity.ACTION_RECEIVE_MESSAGE5.equals(intent.getAction())) {
                    String runningActivity = "com.calvilio.service.activity.LoginActivity";
                    ActivityManager manager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
                    List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);// 获取正在运行的activity列表
                    String cmpNameTemp = runningTaskInfos.get(0).topActivity.getClassName();
                    if (!runningActivity.equals(cmpNameTemp)) {
                        jgselectUser();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

}
