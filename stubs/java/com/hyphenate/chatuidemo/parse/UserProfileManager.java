// Stand-in for the IM demo's UserProfileManager: the in-process IM service keeps no user profiles, so there is nothing to fetch or to reset.
package com.hyphenate.chatuidemo.parse;

public class UserProfileManager {
    public UserProfileManager() {
    }

    public synchronized void asyncGetCurrentUserInfo() {
    }

    public synchronized void reset() {
    }
}
