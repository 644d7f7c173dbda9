// Stand-in for the Hyphenate IM SDK client (com.hyphenate.chat.EMClient): an in-process IM service; login state, groups and messages kept in SharedPreferences.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvilio.service.base.App;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMClientListener;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMultiDeviceListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static EMClient instance;
    private final SharedPreferences prefs;
    private volatile String currentUser;
    private final EMGroupManager groupManager;
    private final EMChatManager chatManager;
    private final EMPushManager pushManager = new EMPushManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<EMClientListener> clientListeners = new CopyOnWriteArrayList<>();
    private final List<EMMultiDeviceListener> multiDeviceListeners = new CopyOnWriteArrayList<>();

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    private EMClient() {
        prefs = App.ctx == null ? null : App.ctx.getSharedPreferences("hyphenate_stand_in", Context.MODE_PRIVATE);
        currentUser = prefs == null ? "" : prefs.getString("user", "");
        groupManager = new EMGroupManager(this);
        chatManager = new EMChatManager(this);
    }

    String load(String key) {
        return prefs == null ? null : prefs.getString(key, null);
    }

    void save(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public void login(String user, String pwd, EMCallBack callback) {
        if (user == null || user.trim().isEmpty() || pwd == null || pwd.isEmpty()) {
            callback.onError(EMError.GENERAL_ERROR, "用户名或密码为空");
            return;
        }
        currentUser = user.trim();
        save("user", currentUser);
        callback.onSuccess();
        for (EMConnectionListener l : connectionListeners) {
            l.onConnected();
        }
    }

    public void logout(boolean unbindToken) {
        currentUser = "";
        save("user", "");
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.removeIf(l -> l == listener);
    }

    public void addClientListener(EMClientListener listener) {
        if (!containsSame(clientListeners, listener)) {
            clientListeners.add(listener);
        }
    }

    public void removeClientListener(EMClientListener listener) {
        clientListeners.removeIf(l -> l == listener);
    }

    public void addMultiDeviceListener(EMMultiDeviceListener listener) {
        multiDeviceListeners.add(listener);
    }

    static boolean containsSame(List<?> list, Object o) {
        for (Object e : list) {
            if (e == o) {
                return true;
            }
        }
        return false;
    }

    /** Push settings of the current user: the in-process service sends no pushes, so a nickname is only accepted. */
    public static class EMPushManager {
        public boolean updatePushNickname(String nickname) {
            return nickname != null;
        }
    }

    /** Contacts: the in-process service has no roster changes, so no contact listener is ever called. */
    public static class EMContactManager {
        public void setContactListener(EMContactListener listener) {
        }
    }
}
