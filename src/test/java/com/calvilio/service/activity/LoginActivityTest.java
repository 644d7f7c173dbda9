/*
 * Covers the login screen: a successful sign-in and its side effects, field validation before any
 * request, a rejected password, the WeChat button without the app, the agreement page, and the
 * upgrade dialogs shown at launch. Most tests first register a doctor on the backend, then reach
 * the login screen through Ui.launch() and Ui.next(). The upgrade test writes version records on
 * the server and deletes them in finally, so later launches in the run see no pending upgrade.
 */
package com.calvilio.service.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.calvilio.service.R;
import com.calvilio.service.Server;
import com.calvilio.service.Ui;
import com.calvilio.service.db.PreferenceMap;
import com.hyphenate.chat.EMClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void logsInFromTheStart() throws Exception {
        String id = Server.registerDoctor("13800000001", "doc1", "secret1");
        Activity main = Ui.login("13800000001", "secret1");
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        // The doctor record read back by id must carry this device's push registration id, as
        // JPushInterface reports it.
        JSONObject doctor = new JSONObject(Server.post("ExDoctor/findAllList.do", "id", id))
                .getJSONObject("info").getJSONArray("list").getJSONObject(0);
        assertEquals(JPushInterface.getRegistrationID(main), doctor.getString("registration_id2"));
        // The IM client's current user is the doctor's server id, not the phone number.
        assertEquals(id, EMClient.getInstance().getCurrentUser());
        assertTrue(new PreferenceMap(main).getHasLogin());
    }

    @Test
    public void checksTheFieldsInOrderThenTheServerAnswers() throws Exception {
        Server.registerDoctor("13870020002", "doc7022", "secret2");
        Ui.launch();
        Activity login = Ui.next();
        // Each row is account, password and expected toast. An empty account is checked before the
        // password, and a five-character password fails the six-character minimum.
        String[][] steps = {{"", "secret2", "帐号不能为空"}, {"13870020002", "", "密码不能为空"},
                {"13870020002", "secre", "密码不能小于6位"}};
        for (String[] s : steps) {
            Ui.type(login, R.id.et_name, s[0]);
            Ui.type(login, R.id.et_pwd, s[1]);
            login.findViewById(R.id.tv_user).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(s[2], Ui.toast());
        }
        // No dialog at all is expected after the three rejected attempts, so a validation failure
        // must not start a request.
        assertNull("no 登录中 request", ShadowDialog.getLatestDialog());
        Ui.type(login, R.id.et_pwd, "secret9");
        Ui.tap(login, R.id.tv_user);
        assertEquals("密码错误", Ui.toast());
        // A wrong password starts no activity and leaves the logged-in flag unset.
        assertNull(Ui.nextIntent());
        assertFalse(new PreferenceMap(login).getHasLogin());
    }

    @Test
    public void weChatLoginNeedsTheWeChatApp() throws Exception {
        Ui.launch();
        Ui.tap(Ui.next(), R.id.tv_wx_login);
        assertEquals("用户未安装微信", Ui.toast());
    }

    @Test
    public void agreementShowsTheServedPage() throws Exception {
        Ui.launch();
        Ui.tap(Ui.next(), R.id.tv_yhxy);
        Activity web = Ui.next();
        assertTrue(String.valueOf(web), web instanceof WebViewActivity);
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/taoyi/page/manual-2.html"));
    }

    @Test
    public void newerVersionIsOfferedThenForced() throws Exception {
        String type = "upgrade_Android_Doctors_Service";
        // renewal 0 publishes 1.0.1 as an optional upgrade. Its dialog's 确定 button opens the
        // download URL in a VIEW intent.
        Server.post("ExSystemfile/saveOneInfo.do", "type", type, "version", "1.0.1", "fileurl", "/taoyi/file/ds-1.0.1.apk", "renewal", "0");
        try {
            Ui.launch();
            Ui.next();
            Dialog optional = ShadowDialog.getLatestDialog();
            assertNotNull(Ui.byText(optional.getWindow().getDecorView(), "版本升级，是否更新"));
            Ui.tap(Ui.byText(optional.getWindow().getDecorView(), "确定"));
            Intent view = Ui.nextIntent();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getDataString().endsWith("/taoyi/file/ds-1.0.1.apk"));

            // renewal 1 publishes a forced upgrade. Its dialog offers 立即更新 without 取消, and
            // cancelling the dialog finishes the login screen.
            Server.post("ExSystemfile/saveOneInfo.do", "type", type, "version", "1.0.2", "fileurl", "/taoyi/file/ds-1.0.2.apk", "renewal", "1");
            Ui.launch();
            Activity login = Ui.next();
            Dialog forced = ShadowDialog.getLatestDialog();
            assertNotSame(optional, forced);
            assertNotNull(Ui.byText(forced.getWindow().getDecorView(), "立即更新"));
            assertNull(Ui.byText(forced.getWindow().getDecorView(), "取消"));  // no way out but the update
            assertFalse(login.isFinishing());
            forced.cancel();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(login.isFinishing());
        } finally {
            // Records are found by version and deleted by id, so cleanup runs even when an
            // assertion above fails and removes every copy that was saved.
            for (String v : new String[]{"1.0.1", "1.0.2"}) {
                JSONArray list = new JSONObject(Server.post("ExSystemfile/findAllList.do", "version", v)).getJSONObject("info").getJSONArray("list");
                for (int i = 0; i < list.length(); i++) Server.post("ExSystemfile/delOneInfo.do", "id", list.getJSONObject(i).getString("id"));
            }
        }
    }
}
