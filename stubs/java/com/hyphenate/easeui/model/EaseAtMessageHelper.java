// Stand-in for EaseUI's EaseAtMessageHelper: the stand-in chat sends no @-mentions, so no group has one.
package com.hyphenate.easeui.model;

public class EaseAtMessageHelper {
    private static final EaseAtMessageHelper INSTANCE = new EaseAtMessageHelper();

    public static EaseAtMessageHelper get() {
        return INSTANCE;
    }

    public boolean hasAtMeMsg(String groupId) {
        return false;
    }
}
