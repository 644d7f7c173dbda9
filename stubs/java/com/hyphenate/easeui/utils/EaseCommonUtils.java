// Stand-in for EaseUI's EaseCommonUtils: top activity of the task and a message's text digest.
package com.hyphenate.easeui.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public class EaseCommonUtils {
    /** Class name of the top activity of the running task, or "" when unknown. */
    public static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager == null ? null : manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }

    public static String getMessageDigest(EMMessage message, Context context) {
        return message == null || message.getText() == null ? "" : message.getText();
    }
}
