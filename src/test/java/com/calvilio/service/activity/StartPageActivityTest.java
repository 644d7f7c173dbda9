/*
 * Drives the app from its launcher screen and checks where start-up leads in three cases. A fresh
 * start lands on the login form. A signed-in doctor passes straight on to the main screen. A start
 * after the installed version code changes signs the doctor out locally, in the chat client and on
 * the server record. Each test registers its own phone number so the accounts do not collide.
 */
package com.calvilio.service.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.calvilio.service.R;
import com.calvilio.service.Server;
import com.calvilio.service.Ui;
import com.calvilio.service.db.PreferenceMap;
import com.hyphenate.chat.EMClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {
    @Test
    public void startShowsSplashThenLoginScreen() throws Exception {
        assertTrue(Ui.launch() instanceof StartPageActivity);
        Activity login = Ui.next();
        // The activity itself is the assertion message, so a failure shows which screen came up
        // instead of the login form.
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        assertNotNull(login.findViewById(R.id.et_name));
        assertNotNull(login.findViewById(R.id.et_pwd));
        assertNotNull(login.findViewById(R.id.tv_user));
    }

    @Test
    public void loggedInStartGoesStraightToMain() throws Exception {
        Server.registerDoctor("13870010002", "doc7012", "secret2");
        assertTrue(Ui.login("13870010002", "secret2") instanceof MainActivity);
        Ui.launch();
        // After a login, the first activity started on launch is already finishing, so start-up
        // passes through it without stopping there.
        assertTrue(Ui.next().isFinishing());
        assertTrue(Ui.next() instanceof MainActivity);
    }

    @Test
    public void firstStartAfterAnUpdateSignsOut() throws Exception {
        String id = Server.registerDoctor("13870010003", "doc7013", "secret3");
        Ui.login("13870010003", "secret3");
        Application app = RuntimeEnvironment.getApplication();
        // Raising the package's versionCode to 2 after login makes the next launch look like the
        // first start of an updated app.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        Ui.launch();
        Activity login = Ui.next();
        assertFalse(login.isFinishing());
        // The phone number stays filled in even though the login flag, the chat user and the
        // server's registration_id2 are all cleared.
        assertEquals("13870010003", ((EditText) login.findViewById(R.id.et_name)).getText().toString());
        assertFalse(new PreferenceMap(app).getHasLogin());
        assertEquals("", EMClient.getInstance().getCurrentUser());
        JSONObject doctor = new JSONObject(Server.post("ExDoctor/findAllList.do", "id", id))
                .getJSONObject("info").getJSONArray("list").getJSONObject(0);
        assertEquals("", doctor.getString("registration_id2"));
    }
}
