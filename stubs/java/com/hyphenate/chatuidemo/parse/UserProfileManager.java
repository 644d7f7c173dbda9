// Stand-in for the IM demo's UserProfileManager: remembers the current IM user's id and push nickname.
package com.hyphenate.chatuidemo.parse;

import com.calvilio.service.base.App;
import com.hyphenate.chat.EMClient;

public class UserProfileManager {
    private String currentUser;
    private String nickname;

    public UserProfileManager() {
    }

    public synchronized void asyncGetCurrentUserInfo() {
        currentUser = EMClient.getInstance().getCurrentUser();
        nickname = App.currentUserNick;
    }

    public synchronized void reset() {
        currentUser = null;
        nickname = null;
    }
}
