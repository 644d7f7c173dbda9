/*
 * Checks under Robolectric that a headset-plug broadcast, sent while a voice-call screen is open,
 * produces exactly one toast that reports the plugged state and the microphone flag.
 */
package com.hyphenate.chatuidemo.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calvilio.service.Ui;
import com.hyphenate.chatuidemo.ui.VoiceCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J51: while a call screen is open, the headset-plug broadcast shows its notice once. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetReceiverTest {
    /**
     * Sends the headset-plug extras, where state 1 is plugged and microphone 1 means the headset
     * has one, then idles the main looper so registered receivers run before the caller reads
     * toasts.
     */
    static void plug(int state, int mic) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG)
                .putExtra("state", state).putExtra("name", "Headset").putExtra("microphone", mic));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noticeWhileCalling() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity call = Ui.open(new Intent(app, VoiceCallActivity.class).putExtra("isComingCall", false)
                .putExtra("username", "user101").putExtra("usernames", "张先生"));   // as PhoneticCounselingActivity starts it
        // Clears any toast shown while the activity was starting, so the count of 1 below covers
        // only the plug broadcast.
        ShadowToast.reset();
        plug(1, 1);
        // Both extras arrive as 1 and are shown as true.
        assertEquals("耳机插入: true, 有麦克风: true", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
