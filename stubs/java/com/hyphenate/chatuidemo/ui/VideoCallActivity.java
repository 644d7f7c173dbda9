// Stand-in for the IM demo's VideoCallActivity: the plain call screen of VoiceCallActivity, titled as a video call.
package com.hyphenate.chatuidemo.ui;

public class VideoCallActivity extends VoiceCallActivity {
    @Override
    protected String callKind() {
        return "视频通话";
    }
}
