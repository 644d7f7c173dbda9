/*
 * Drives phone binding from the settings screen for an account saved with no phone. The binding
 * screen rejects an empty phone, then a missing code, then a wrong code. On the right code it
 * finishes with result 102, which the settings screen turns into a masked number while the server
 * stores the full one.
 */
package com.calvilio.service.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calvilio.service.R;
import com.calvilio.service.Server;
import com.calvilio.service.Ui;
import com.calvilio.service.db.PreferenceMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BindingCellPhoneActivityTest {
    @Test
    public void bindsAPhoneFromTheSettings() throws Exception {
        // an account without a phone, as the server keeps one made by WeChat sign-in
        Server.post("ExDoctor/saveOneInfo.do", "username", "wx7501", "loginpwd", "secret5", "doctorname", "微信医生", "setfriends", "0");
        Activity main = Ui.login("wx7501", "secret5");
        Ui.tap(main, R.id.rl_set);
        Activity set = Ui.next();
        assertEquals("去绑定手机号", ((TextView) set.findViewById(R.id.tv_phone)).getText().toString());
        Ui.tap(set, R.id.cl_phone);
        Intent toBind = Ui.nextIntent();
        Activity bind = Ui.open(toBind);
        assertTrue(String.valueOf(bind), bind instanceof BindingCellPhoneActivity);
        bind.findViewById(R.id.tv_binding).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确手机号", Ui.toast());
        Ui.type(bind, R.id.et_phone, "13870050001");
        bind.findViewById(R.id.tv_binding).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入验证码", Ui.toast());
        Ui.tap(bind, R.id.tv_getcode);
        String code = Server.lastCode("13870050001");
        // Picks a code that surely differs from the one sent: 111111 if the real code is 000000,
        // else 000000.
        Ui.type(bind, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        Ui.tap(bind, R.id.tv_binding);
        assertEquals("验证码错误", Ui.toast());
        Ui.type(bind, R.id.et_code, code);
        Ui.tap(bind, R.id.tv_binding);
        assertEquals("绑定成功", Ui.toast());
        // The same code 102 is handed to the settings screen below, as the finished binding screen
        // would deliver it.
        assertEquals(102, shadowOf(bind).getResultCode());

        shadowOf(set).receiveResult(toBind, 102, new Intent());
        Server.settle(Duration.ofMillis(1500));
        // Only the first three and last four digits show: 13870050001 becomes 138****0001.
        assertEquals("138****0001", ((TextView) set.findViewById(R.id.tv_phone)).getText().toString());
        // The server record, looked up by the id stored at login, keeps the unmasked number.
        JSONObject doctor = new JSONObject(Server.post("ExDoctor/findAllList.do", "id", new PreferenceMap(set).getId()))
                .getJSONObject("info").getJSONArray("list").getJSONObject(0);
        assertEquals("13870050001", doctor.getString("phone"));
    }
}
