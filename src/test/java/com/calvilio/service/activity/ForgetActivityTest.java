/*
 * Walks the password-reset screen opened from login. Fields are filled one at a time and submit is
 * pressed after each, so every press shows the message for the next missing or invalid field. A
 * wrong code is then rejected and the server's issued code accepted. The new password finally
 * signs in from the original login screen.
 */
package com.calvilio.service.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calvilio.service.R;
import com.calvilio.service.Server;
import com.calvilio.service.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ForgetActivityTest {
    @Test
    public void resetsThePasswordWithACodeThenLogsInWithIt() throws Exception {
        Server.registerDoctor("13870040001", "doc7401", "oldpass1");
        Ui.launch();
        Activity login = Ui.next();
        Ui.tap(login, R.id.tv_change);
        Activity forget = Ui.next();
        assertTrue(String.valueOf(forget), forget instanceof ForgetActivity);
        // Each row is a field id, the text typed into it and the toast expected. Fields keep their
        // values between rows, so row two corrects the ten-digit phone and each later row adds one
        // field.
        Object[][] steps = {{R.id.et_phone, "1387004000", "请输入正确手机号"}, {R.id.et_phone, "13870040001", "请输入验证码"},
                {R.id.et_code, "000000", "请输入密码"}, {R.id.et_pwd, "newpass1", "请确认密码"},
                {R.id.et_repwd, "newp", "密码长度不能小于6"}, {R.id.et_repwd, "newpass2", "输入密码不一致"}};
        for (Object[] s : steps) {
            Ui.type(forget, (Integer) s[0], (String) s[1]);
            forget.findViewById(R.id.tv_register).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            assertEquals(s[2], Ui.toast());
        }
        Ui.type(forget, R.id.et_repwd, "newpass1");
        Ui.tap(forget, R.id.tv_getcode);
        String code = Server.lastCode("13870040001");
        // Picks whichever of two six-digit values differs from the issued code, so the wrong-code
        // case holds even if the server issues 000000.
        Ui.type(forget, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        Ui.tap(forget, R.id.tv_register);
        assertEquals("验证码错误", Ui.toast());
        Ui.type(forget, R.id.et_code, code);
        Ui.tap(forget, R.id.tv_register);
        assertEquals("密码修改成功", Ui.toast());
        assertTrue(forget.isFinishing());

        // The login activity from before the reset is still open, so it is reused to sign in with
        // the new password.
        Ui.type(login, R.id.et_name, "13870040001");
        Ui.type(login, R.id.et_pwd, "newpass1");
        Ui.tap(login, R.id.tv_user);
        assertTrue(Ui.next() instanceof MainActivity);
    }
}
