/*
 * Robolectric test that walks registration from app launch. It fills fields one at a time and
 * checks each validation toast, requests an SMS code, is refused with a wrong code and then
 * registers with the right one. Afterwards it checks that the stored id belongs to a server doctor
 * with the chosen username and that the area-selection screen starts with num set to 0.
 */
package com.calvilio.service.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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
public class RegisterActivityTest {
    @Test
    public void registersWithAnSmsCodeThenStartsTheAreaChain() throws Exception {
        Ui.launch();
        Ui.tap(Ui.next(), R.id.tv_register);
        Activity reg = Ui.next();
        assertTrue(String.valueOf(reg), reg instanceof RegisterActivity);
        // Each row: field, value, expected toast; rows run in order, each clearing the previous
        // error so the next rule is reached, starting with a ten-digit phone number.
        Object[][] steps = {{R.id.et_phone, "1387003000", "请输入正确手机号"}, {R.id.et_phone, "13870030001", "请输入验证码"},
                {R.id.et_code, "000000", "用户名长度至少6位"}, {R.id.et_name, "738001", "用户名至少包含大小写字母的一种"},
                {R.id.et_name, "doc7301", "请输入密码"}, {R.id.et_pwd, "secret1", "请确认密码"},
                {R.id.et_repwd, "secr", "密码长度不能小于6"}, {R.id.et_repwd, "secret2", "输入密码不一致"}};
        for (Object[] s : steps) {
            Ui.type(reg, (Integer) s[0], (String) s[1]);
            reg.findViewById(R.id.tv_register).performClick();
            // Idles the main looper 1100 ms after each click so the toast is up before it is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            assertEquals(s[2], Ui.toast());
        }
        Ui.type(reg, R.id.et_repwd, "secret1");
        Ui.tap(reg, R.id.tv_getcode);
        String code = Server.lastCode("13870030001");
        // Chooses a code that cannot match the one sent.
        Ui.type(reg, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        Ui.tap(reg, R.id.tv_register);
        assertEquals("验证码错误", Ui.toast());
        Ui.type(reg, R.id.et_code, code);
        Ui.tap(reg, R.id.tv_register);
        assertEquals("注册成功", Ui.toast());
        assertTrue(reg.isFinishing());

        // The new doctor's id is read from the app's saved preferences.
        String id = new PreferenceMap(reg).getId();
        JSONObject doctor = new JSONObject(Server.post("ExDoctor/findAllList.do", "id", id))
                .getJSONObject("info").getJSONArray("list").getJSONObject(0);
        assertEquals("doc7301", doctor.getString("username"));
        Intent areas = Ui.nextIntent();
        assertEquals(SpecialAreaActivity.class.getName(), areas.getComponent().getClassName());
        assertEquals("0", areas.getStringExtra("num"));
    }
}
