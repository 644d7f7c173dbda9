/*
 * Sends push-service broadcasts to the app and checks their effect on a logged-in doctor. An
 * opened notice of type "1" marks the consultation in its extra as read, then starts its details.
 * A type "2" opening starts nothing once the login flag is cleared. Received notices reload what
 * is on screen: type "1" the text list and unread dot, type "4" the call list, and type "2" the
 * replies of an open consultation. Each push is followed by a settle so the reloads it starts
 * answer before the asserts.
 */
package com.example.jpushdemo;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calvilio.service.R;
import com.calvilio.service.Server;
import com.calvilio.service.Ui;
import com.calvilio.service.activity.ConsultationDetailsActivity;
import com.calvilio.service.activity.MainActivityTest;
import com.calvilio.service.bean.InquisitionBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.fragment.ConsultationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyReceiverTest {
    private static final String OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    private static final String RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

    @Test
    public void openingANoticeOpensItsConsultation() throws Exception {
        String id = Server.registerDoctor("13819000001", "doc19", "secret19");
        Server.patientEntries(id);
        Ui.login("13819000001", "secret19");
        // An unread consultation of this doctor, picked by its dread value.
        String qid = MainActivityTest.find("doctorid", id, "dread", "0");
        push(OPENED, "{\"type\":\"1\",\"jumpid\":\"" + qid + "\"}");
        Intent next = Ui.nextIntent();
        assertEquals(ConsultationDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Opened from a push, "num" is "1" and the consultation bean travels as the "Value" extra.
        assertEquals("1", next.getStringExtra("num"));
        assertEquals(qid, ((InquisitionBean) next.getSerializableExtra("Value")).getId());
        assertTrue(Server.post("Inquisition/findAllList.do", "id", qid).contains("\"dread\":\"1\""));
        Ui.open(next);
        // With the login flag cleared, the next opened notice starts no activity.
        new PreferenceMap(RuntimeEnvironment.getApplication()).setHasLogin(false);
        push(OPENED, "{\"type\":\"2\",\"jumpid\":\"" + qid + "\"}");
        assertNull(Ui.nextIntent());
    }

    @Test
    public void aPushRefreshesTheOpenScreens() throws Exception {
        String id = Server.registerDoctor("13820000001", "doc20", "secret20");
        Server.patientEntries(id);
        // One unread consultation is marked read first, so the unread dot starts hidden.
        Server.post("Inquisition/updateInquisition.do", "id", MainActivityTest.find("doctorid", id, "dread", "0"), "dread", "1");
        Activity main = Ui.login("13820000001", "secret20");
        ConsultationFragment c = MainActivityTest.consultation(main);
        ListView graphic = MainActivityTest.list(c.graphicConsultingFragment), voice = MainActivityTest.list(c.phoneticCounselingFragment);
        assertEquals(View.GONE, main.findViewById(R.id.rl_inquiry).findViewById(R.id.iv_unread).getVisibility());
        assertEquals(3, graphic.getCount());
        Server.post("Inquisition/saveOneInfo.do", "userid", "102", "doctorid", id, "states", "0", "dread", "0",
                "sex", "2", "age", "34", "heights", "0", "weights", "0", "idescribe", "推送来的咨询");
        push(RECEIVED, "{\"type\":\"1\"}");
        // The type "1" push shows the dot for the new unread consultation and reloads the list
        // from 3 to 4 rows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_inquiry).findViewById(R.id.iv_unread).getVisibility());
        assertEquals(4, graphic.getCount());
        Server.post("Phoneticinquiry/saveOneInfo.do", "userid", "102", "doctorid", id, "type", "1", "states", "0", "imgurls", "");
        push(RECEIVED, "{\"type\":\"4\"}");
        // The type "4" push reloads the call list, now showing three rows.
        assertEquals(3, voice.getCount());
        MainActivityTest.tapRow(graphic, 0, R.id.ll_click_inquisition);
        Activity details = Ui.next();
        ListView replies = details.findViewById(R.id.content_view);
        assertEquals(0, replies.getAdapter().getCount());
        Server.post("Backinquisition/startBackinquisition.do", "userid", "102", "doctorid", id, "type", "1",
                "inquisitionid", MainActivityTest.find("doctorid", id, "idescribe", "推送来的咨询"), "backcontent", "补充：有痰");
        push(RECEIVED, "{\"type\":\"2\"}");
        // A reply posted on the server shows in the open details screen after a type "2" push.
        assertEquals(1, replies.getAdapter().getCount());
    }

    /** Fires a push action at the app as the push service does, with its extras. */
    private static void push(String action, String extra) throws Exception {
        // Addressed to the app's package with a fixed notification id; the JSON extra carries the
        // type and, for opened notices, the jumpid.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).addCategory("com.calvilio.service")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 8).putExtra("cn.jpush.android.EXTRA", extra));
        Server.settle(Duration.ofMillis(1500));
    }
}
