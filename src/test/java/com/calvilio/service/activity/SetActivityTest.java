/*
 * Robolectric tests for the settings screen; each test registers its own doctor and logs in, then
 * reaches settings through the Mine tab. The first test runs in an order its later steps rely on:
 * cache clearing, the about screen, WeChat binding, and the chat-state toggle checked against
 * setfriends on the server. Then comes the external-service gate, first uncertified, then after
 * states is set to 4 on the server. The other tests follow certification out of the gate and
 * confirm log-out.
 */
package com.calvilio.service.activity;

import static com.calvilio.service.activity.WithdrawDepositActivityTest.text;
import static com.calvilio.service.activity.WithdrawDepositActivityTest.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calvilio.service.R;
import com.calvilio.service.Server;
import com.calvilio.service.Ui;
import com.calvilio.service.db.PreferenceMap;
import com.hyphenate.chat.EMClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** SetActivity: J44 cache, J45 about us, J47 WeChat, J48 chat state, J49 external service and its gate, J13 log out. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
    /**
     * Returns the first doctor the server lists for the id, so asserts see stored fields.
     */
    static JSONObject doctor(String id) throws Exception {
        return new JSONObject(Server.post("ExDoctor/findAllList.do", "id", id)).getJSONObject("info").getJSONArray("list").getJSONObject(0);
    }

    /**
     * Both taps go through main; the result is the screen started last.
     */
    static Activity settings(Activity main) throws Exception {
        tap(main, R.id.rl_mine);
        tap(main, R.id.rl_set);
        return Ui.next();
    }

    /**
     * Checks the latest dialog shows the given title, then taps its 确认 button.
     */
    static void confirm(String title) throws Exception {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(Ui.byText(dialog, title));
        tap(Ui.byText(dialog, "确认"));
    }

    @Test
    public void cacheAboutWechatChatStateAndService() throws Exception {
        String id = Server.registerDoctor("13837000011", "设医生", "secret1");
        Activity main = Ui.login("13837000011", "secret1");
        // 300 KB in the cache folder, so the size is not 0K before clearing.
        Files.write(new File(main.getCacheDir(), "pictures.tmp").toPath(), new byte[300 * 1024]);
        Activity set = settings(main);
        assertNotEquals("0K", text(set, R.id.tv_cache));
        tap(set, R.id.cl_clear);   // J44
        assertNotNull(Ui.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "成功清理缓存文件"));
        assertEquals("0K", text(set, R.id.tv_cache));

        tap(set, R.id.cl_about_us);   // J45
        Activity about = Ui.next();
        assertTrue(text(about, R.id.tv_edition).startsWith("版本号  "));
        assertEquals("北京示例网络科技有限公司", text(about, R.id.tv_gsqc));

        assertEquals("去绑定微信", text(set, R.id.tv_wx));
        tap(set, R.id.cl_wx);   // J47
        assertEquals("用户未安装微信", Ui.toast());

        tap(set, R.id.iv_chat_state);   // J48
        assertEquals("私聊状态", Ui.toast());
        // The toggle writes setfriends: 1 when private, 0 when public.
        assertEquals("1", doctor(id).getString("setfriends"));
        tap(set, R.id.iv_chat_state);
        assertEquals("公开聊天状态", Ui.toast());
        assertEquals("0", doctor(id).getString("setfriends"));

        tap(set, R.id.iv_chat_state2);   // J49 gate: state 1 (not certified) asks to certify
        confirm("您还没有认证,是否认证?");
        assertEquals(AttestationActivity.class.getName(), Ui.nextIntent().getComponent().getClassName());
        // Only asking to certify leaves states at 1.
        assertEquals("1", doctor(id).getString("states"));

        Server.post("ExDoctor/updateOneInfo.do", "id", id, "states", "4");   // certified by an administrator
        // Settings is opened again so it reads the new states value.
        set = settings(main);
        tap(set, R.id.iv_chat_state2);
        assertEquals("对外服务已关闭", Ui.toast());
        // Closing service stores states 5; the row itself reopens it, back to 4.
        assertEquals("5", doctor(id).getString("states"));
        tap(set, R.id.cl_chat_state2);
        assertEquals("对外服务已打开", Ui.toast());
        assertEquals("4", doctor(id).getString("states"));
    }

    @Test
    public void certificationFromTheServiceGateReturnsToSettings() throws Exception {
        Server.registerDoctor("13837000013", "认医生", "secret1");
        Activity set = settings(Ui.login("13837000013", "secret1"));
        tap(set, R.id.iv_chat_state2);
        confirm("您还没有认证,是否认证?");
        Activity att = Ui.next();
        Ui.type(att, R.id.tv_name, "李华");
        Ui.type(att, R.id.tv_occupation_certificate_number, "110370000012345");
        ProfileAndCertificationTest.pickPhoto(att, R.id.iv_certificate_picture);
        tap(Ui.byText(att, "认证"));
        assertEquals("提交成功，请等待审核", Ui.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(att).getResultCode());
        // No intent follows the result, so control returns to settings.
        assertNull(Ui.nextIntent()); // back to settings, no login screen
    }

    @Test
    public void logOut() throws Exception {   // J13, and issue 5's SweetAlertDialog confirm reaching its caller
        String id = Server.registerDoctor("13837000012", "退医生", "secret1");
        Activity main = Ui.login("13837000012", "secret1");
        // Login stored a registration_id2 that log-out must clear.
        assertFalse(doctor(id).getString("registration_id2").isEmpty());
        assertEquals(id, EMClient.getInstance().getCurrentUser());
        Activity set = settings(main);
        tap(set, R.id.tv_layout);
        confirm("是否退出?");
        assertEquals("", doctor(id).getString("registration_id2"));
        assertEquals("", EMClient.getInstance().getCurrentUser());
        // Log-out clears the server field, the chat login and the saved login flag, then finishes
        // settings and starts the login screen.
        assertFalse(new PreferenceMap(set).getHasLogin());
        assertTrue(set.isFinishing());
        Intent next = Ui.nextIntent();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
