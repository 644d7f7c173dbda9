package com.calvilio.service.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calvilio.service.R;
import com.calvilio.service.Server;
import com.calvilio.service.Ui;
import com.calvilio.service.db.PreferenceMap;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    @Test
    public void anotherDeviceSignsThisOneOut() throws Exception {
        String id = Server.registerDoctor("13870060001", "doc7601", "secret6");
        Ui.launch();
        Activity login = Ui.next();
        Ui.type(login, R.id.et_name, "13870060001");
        Ui.type(login, R.id.et_pwd, "secret6");
        Ui.tap(login, R.id.tv_user);
        Activity main = Ui.next();
        Application app = RuntimeEnvironment.getApplication();
        // back to the app on the same device: still signed in
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
        Server.settle(Duration.ofMillis(1500));
        assertTrue(new PreferenceMap(app).getHasLogin());
        assertFalse(main.isFinishing());

        // settings, then about us; the user backs out of both, and the system destroys each screen that finished
        Activity set = SetActivityTest.settings(main);
        WithdrawDepositActivityTest.tap(set, R.id.cl_about_us);
        for (Activity done : new Activity[]{login, Ui.next(), set}) {
            done.finish();
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(done);
            assertNotSame(done, BaseActivity.ctx);  // no destroyed screen is kept as the app's context
        }

        // another device logs in and stores its registration id; the push of type 10 reaches this one in the foreground
        Server.post("ExDoctor/doctorLogin.do", "phone", "13870060001", "loginpwd", "secret6");
        Server.post("ExDoctor/updateOneInfo.do", "id", id, "registration_id2", "other-device-7601");
        ActivityManager.RunningAppProcessInfo fg = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        fg.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(fg));
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("cn.jpush.android.EXTRA", "{\"type\":\"10\"}"));
        Server.settle(Duration.ofMillis(1500));
        assertEquals("您的账号已在其它设备登录，您已下线", Ui.toast());
        assertFalse(new PreferenceMap(app).getHasLogin());
        assertEquals("", EMClient.getInstance().getCurrentUser());
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), Ui.nextIntent().getComponent().getClassName());
        assertNull(Ui.nextIntent());  // one login screen: only the open screen's receiver heard the push
    }
}
