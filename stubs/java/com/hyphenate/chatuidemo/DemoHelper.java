// Stand-in for the IM demo's DemoHelper: mirrors the in-process IM login, logs out, notifies new messages, keeps the foreground activity list, broadcasts group changes.
package com.hyphenate.chatuidemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.calvilio.service.base.App;
import com.example.jpushdemo.LocalBroadcastManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.parse.UserProfileManager;

import java.util.ArrayList;
import java.util.List;

public class DemoHelper {
    private static final DemoHelper INSTANCE = new DemoHelper();
    private final Notifier notifier = new Notifier();
    private final UserProfileManager userProfileManager = new UserProfileManager();
    private final List<Activity> activityList = new ArrayList<>();

    private DemoHelper() {
        // a group the user is in gains or loses members or ends: the screens that list groups reload
        EMClient.getInstance().groupManager().addGroupChangeListener(groupId ->
                LocalBroadcastManager.getInstance(App.ctx).sendBroadcast(new Intent("action_group_changed")));
    }

    public static DemoHelper getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return !EMClient.getInstance().getCurrentUser().isEmpty();
    }

    /**
     * Unlike the demo, which waits for the IM logout to finish, this clears the stored user and
     * calls onSuccess at once on the caller's thread, and onError is never called.
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken);
        userProfileManager.reset();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public Notifier getNotifier() {
        return notifier;
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    public synchronized void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public synchronized void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    public String getCurrentUsernName() {
        return EMClient.getInstance().getCurrentUser();
    }

    /** New-message alert: a short vibration and the default notification sound. */
    public static class Notifier {
        public void vibrateAndPlayTone(EMMessage message) {
            Context context = App.ctx;
            if (context == null) {
                return;
            }
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(200);
            }
            Ringtone tone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (tone != null) {
                tone.play();
            }
        }
    }
}
