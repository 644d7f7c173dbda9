/*
 * Logs each headset plug broadcast and shows it as a toast, reading the state and microphone
 * extras as flags where any nonzero value means true and a missing extra means false.
 */
package com.hyphenate.chatuidemo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.util.EMLog;
import com.calvilio.service.utils.Utils;

/**
 * 耳机插拔广播
 */
public class HeadsetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean state = intent.getIntExtra("state", 0) != 0;
        intent.getStringExtra("name");
        boolean microphone = intent.getIntExtra("microphone", 0) != 0;
        String msg = String.format("耳机插入: %b, 有麦克风: %b", state, microphone);
        EMLog.d("HeadsetReceiver", msg);
        Utils.toast(msg);
    }
}
