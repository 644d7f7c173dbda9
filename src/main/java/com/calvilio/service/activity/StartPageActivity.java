/*
 * Shows a splash layout, then after one second opens LoginActivity and finishes. When StoredData
 * reports launch mode 2, it first signs the user out locally and on the server. It clears the
 * login flag, logs out of EMClient, resumes JPush and clears its notifications, and blanks the
 * server-side registration id. It also empties the saved video credentials and deletes all doctor
 * relation rows.
 */
package com.calvilio.service.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.chat.EMClient;
import com.calvilio.service.R;
import com.calvilio.service.bean.UserBean;
import com.calvilio.service.db.DoctorrelationuserDao;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.StoredData;
import com.calvilio.service.utils.Utils;

public class StartPageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 18 and lower, the title bar is removed and full screen is set here;
        // requestWindowFeature has to run before setContentView.
        if (Build.VERSION.SDK_INT <= 18) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_start_page);

        // The delay is counted from this point, so the time spent on the sign-out steps below
        // falls within the one second.
        mHandler.sendEmptyMessageDelayed(0, 1000);


        int mode = StoredData.getThis().getLaunchMode();
        Log.e("store", String.valueOf(mode));
        if (mode == 2) {
            new PreferenceMap(StartPageActivity.this).setHasLogin(false);
            EMClient.getInstance().logout(true);
            JPushInterface.resumePush(StartPageActivity.this);
            //清空推送
            clearRegistrationId();
            JPushInterface.clearAllNotifications(this);

            new PreferenceMap(StartPageActivity.this).setVideo("");
            new PreferenceMap(StartPageActivity.this).setVideoPwd("");
            new PreferenceMap(StartPageActivity.this).setVideoHasLogin(false);
            //清空列表
            DoctorrelationuserDao.getInstance().deleteAllDoctorrelationuser();

        }
    }

    /**
     * Any message triggers navigation; only the what-0 message from onCreate is ever sent.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Utils.goActivity(StartPageActivity.this, LoginActivity.class);
                    StartPageActivity.this.finish();
                }
            }).start();
            return true;
        }
    });

    /**
     * Runs only when a user id is saved: it updates that user with an empty registration value,
     * and only a successful reply clears registration_id2 locally. Every outcome calls
     * BaseActivity.dismiss().
     */
    private void clearRegistrationId() {
        UserBean userBean = new UserBean();
        if (!Utils.isEmpty(new PreferenceMap(StartPageActivity.this).getId())) {
            userBean.update(new PreferenceMap(StartPageActivity.this).getId(), "", new ICallBack() {
                @Override
                public void onSuccess(String obj) {
                    new PreferenceMap(StartPageActivity.this).setRegistration_id2("");
                    BaseActivity.dismiss();
                }

                @Override
                public void onError(String msg) {
                    Utils.toast(msg);
                    BaseActivity.dismiss();
                }

                @Override
                public void onDropline(String msg) {
                    Utils.toast(msg);
                    BaseActivity.dismiss();
                }
            });
        }
    }
}
