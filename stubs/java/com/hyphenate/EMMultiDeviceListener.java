// Stand-in for the Hyphenate IM SDK multi-device listener (com.hyphenate.EMMultiDeviceListener).
package com.hyphenate;

import java.util.List;

public interface EMMultiDeviceListener {
    int GROUP_LEAVE = 1;

    void onContactEvent(int event, String target, String ext);

    void onGroupEvent(int event, String target, List<String> usernames);
}
