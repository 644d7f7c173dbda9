// Stand-in for the IM demo's VoiceCallActivity: a plain screen showing who is called, with 挂断; listens for headset plugging while open.
package com.hyphenate.chatuidemo.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chatuidemo.receiver.HeadsetReceiver;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.utils.EaseUserUtils;

public class VoiceCallActivity extends EaseBaseActivity {
    private final HeadsetReceiver headsetReceiver = new HeadsetReceiver();

    protected String callKind() {
        return "语音通话";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView photo = new ImageView(this);
        root.addView(photo, new LinearLayout.LayoutParams(240, 240));
        EaseUserUtils.setUserAvatars(this, in.getStringExtra("photo"), photo);
        TextView name = new TextView(this);
        name.setTextSize(20);
        String nickname = in.getStringExtra("usernames");
        name.setText(nickname == null || nickname.isEmpty() ? in.getStringExtra("username") : nickname);
        root.addView(name);
        TextView state = new TextView(this);
        state.setText(callKind() + (in.getBooleanExtra("isComingCall", false) ? " 来电" : " 正在呼叫…")
                + "\n" + in.getStringExtra("username"));
        root.addView(state);
        Button hangup = new Button(this);
        hangup.setText("挂断");
        hangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hanging up here only closes the screen and nothing is placed or ended, unlike
                // the IM demo's call screen, which ends the call through the SDK's call manager.
                finish();
            }
        });
        root.addView(hangup);
        setContentView(root);
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(headsetReceiver);
        super.onDestroy();
    }
}
