/*
 * Exercises the voice and video call queues in the consultation tab, and the call screen opened
 * from a queue row. The first test reads the seeded rows. The second pages each queue to twelve
 * rows and checks that rebuilding the tab view resets both to the first page of ten. The third
 * covers permissions, setting a call time, placing voice and video calls, finished rows, and
 * stopping countdowns when screens close. Queues are reached through the ConsultationFragment's
 * phoneticCounselingFragment and videoCallFragment fields, and rows are opened by tapping
 * ll_click.
 */
package com.calvilio.service.activity;

import static com.calvilio.service.activity.ConsultationDetailsActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.calvilio.service.R;
import com.calvilio.service.Server;
import com.calvilio.service.Ui;
import com.calvilio.service.fragment.ConsultationFragment;
import com.hyphenate.chatuidemo.ui.VideoCallActivity;
import com.hyphenate.chatuidemo.ui.VoiceCallActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhoneticCounselingActivityTest {
    @Test
    public void voiceAndVideoQueues() throws Exception {
        Server.patientEntries(Server.registerDoctor("13817000001", "doc17", "secret17"));
        Activity main = Ui.login("13817000001", "secret17");
        ConsultationFragment c = MainActivityTest.consultation(main);
        Ui.tap(c.getView().findViewById(R.id.tv_phonetic_counseling));
        ListView voice = MainActivityTest.list(c.phoneticCounselingFragment);
        // The seeded data gives this doctor two voice rows and one video row. The first voice row
        // has no call time; the second has one.
        assertEquals(2, voice.getCount());
        assertEquals("未设定通话时间", text(voice.getAdapter().getView(0, null, voice), R.id.tv_time));
        assertTrue(text(voice.getAdapter().getView(1, null, voice), R.id.tv_time).startsWith("通话时间 "));
        Ui.tap(c.getView().findViewById(R.id.tv_video_call));
        assertEquals(1, MainActivityTest.list(c.videoCallFragment).getCount());
    }

    @Test
    public void queuesAfterTheTabViewComesBack() throws Exception {
        String id = Server.registerDoctor("13817000002", "doc17b", "secret17");
        String now = String.valueOf(System.currentTimeMillis());
        // type is 1 + i % 2, so even i gives 1 (voice) and odd i gives 2 (video), twelve of each.
        // All rows share the same createtime and settime.
        for (int i = 0; i < 24; i++)  // twelve voice and twelve video requests
            Server.post("Phoneticinquiry/saveOneInfo.do", "doctorid", id, "userid", "101", "type", String.valueOf(1 + i % 2),
                    "states", "0", "imgurls", "", "createtime", now, "settime", now);
        Activity main = Ui.login("13817000002", "secret17");
        ConsultationFragment c = MainActivityTest.consultation(main);
        Fragment[] queues = {c.phoneticCounselingFragment, c.videoCallFragment};
        for (Fragment q : queues) {
            ((RefreshLayout) q.getView().findViewById(R.id.smartLayout)).autoLoadMore();
            Server.settle(Duration.ofMillis(2000));
            assertEquals(12, MainActivityTest.list(q).getCount());
        }
        MainActivityTest.recreateView(c);
        // Both queues show ten again after recreateView, so the reload replaces the list and does
        // not add page one onto the twelve rows already there.
        for (Fragment q : queues) assertEquals(10, MainActivityTest.list(q).getCount());  // page one again, no repeats
    }

    @Test
    public void schedulesAndPlacesCalls() throws Exception {
        String id = Server.registerDoctor("13818000001", "doc18", "secret18");
        Server.patientEntries(id);
        // Adds a voice request for user 103 dated fifty hours back, beside the seeded rows.
        String old = String.valueOf(System.currentTimeMillis() - 50 * 3600_000L);
        Server.post("Phoneticinquiry/saveOneInfo.do", "userid", "103", "doctorid", id, "type", "1", "states", "0",
                "imgurls", "", "createtime", old, "settime", old);
        // Only the microphone is granted here, so opening the call screen must ask for both
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Records the call screen's running countdowns before the test, so the final check
        // compares against this baseline and not against zero.
        long countdowns = ConsultationDetailsActivityTest.countdowns(PhoneticCounselingActivity.class);
        Activity main = Ui.login("13818000001", "secret18");
        ConsultationFragment c = MainActivityTest.consultation(main);
        Activity call = open(c.phoneticCounselingFragment, 0);
        // the microphone is allowed, the camera is not: both are asked for
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                shadowOf(call).getLastRequestedPermission().requestedPermissions);
        assertEquals("进行中", text(call, R.id.tv_states));
        assertEquals("未设定通话时间", text(call, R.id.tv_time));
        Ui.tap(call, R.id.tv_bt_time);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Server.settle(Duration.ofMillis(1500));
        assertNotEquals("未设定通话时间", text(call, R.id.tv_time));
        assertEquals("呼叫张先生", text(call, R.id.bt_submit));
        Ui.tap(call, R.id.bt_submit);
        assertEquals("请添加相机与录音权限", Ui.toast());
        // Drains every started intent, and each must be a permission request. No call screen may
        // start while the camera is denied.
        for (Intent asked; (asked = Ui.nextIntent()) != null; )  // asked for the permissions again, no call without the camera
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Ui.tap(call, R.id.bt_submit);
        Intent voiceCall = Ui.nextIntent();
        assertEquals(VoiceCallActivity.class.getName(), voiceCall.getComponent().getClassName());
        assertEquals("user101", voiceCall.getStringExtra("username"));
        Ui.open(voiceCall);
        // After the voice call screen is opened, the server record for user 101 must hold state 1.
        String stored = Server.post("Phoneticinquiry/findAllList.do", "doctorid", id, "userid", "101");
        assertTrue(stored, stored.contains("\"states\":\"1\""));
        // Row 2 opens a finished call whose button reads 已结束. Row 1 shows the call-never-happened
        // label, and tapping it starts nothing.
        assertEquals("已结束", text(open(c.phoneticCounselingFragment, 2), R.id.bt_submit));
        Activity missed = open(c.phoneticCounselingFragment, 1);
        assertEquals("通话未进行，已结束", text(missed, R.id.bt_submit));
        Ui.tap(missed, R.id.bt_submit);
        assertNull(Ui.nextIntent());
        Activity video = open(c.videoCallFragment, 0);
        Ui.tap(video, R.id.bt_submit);
        assertEquals(VideoCallActivity.class.getName(), Ui.nextIntent().getComponent().getClassName());
        // Finishing and destroying both screens must stop their countdowns, so after a short
        // settle the count is back at its baseline.
        for (Activity left : new Activity[]{call, video}) {  // the user leaves both screens while their countdowns run
            left.finish();
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(left);
        }
        Server.settle(Duration.ofMillis(200));
        assertEquals(countdowns, ConsultationDetailsActivityTest.countdowns(PhoneticCounselingActivity.class));
    }

    private static Activity open(Fragment queue, int row) throws Exception {
        // Tapping the row starts the call screen, and Ui.next() returns that new activity.
        MainActivityTest.tapRow(MainActivityTest.list(queue), row, R.id.ll_click);
        return Ui.next();
    }
}
