// Stand-in for the Hyphenate IM SDK chat manager: the in-process message store (SharedPreferences), unread counts and message listeners.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final List<EMMessage> messages = new ArrayList<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
        loadAllConversations();
    }

    public synchronized void loadAllConversations() {
        String json = client.load("messages");
        if (json == null) {
            return;
        }
        messages.clear();
        try {
            JSONArray all = new JSONArray(json);
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i);
                EMMessage m = new EMMessage(o.getString("from"), o.getString("to"), o.getBoolean("group"), o.getString("text"));
                m.time = o.getLong("time");
                m.status = EMMessage.Status.valueOf(o.getString("status"));
                JSONObject attrs = o.getJSONObject("attributes");
                for (Iterator<String> it = attrs.keys(); it.hasNext(); ) {
                    String k = it.next();
                    m.attributes.put(k, attrs.getString(k));
                }
                JSONArray to = o.getJSONArray("recipients");
                for (int j = 0; j < to.length(); j++) {
                    m.recipients.add(to.getString(j));
                }
                JSONArray unread = o.getJSONArray("unreadBy");
                for (int j = 0; j < unread.length(); j++) {
                    m.unreadBy.add(unread.getString(j));
                }
                messages.add(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void save() {
        try {
            JSONArray all = new JSONArray();
            for (EMMessage m : messages) {
                JSONObject attrs;
                synchronized (m.attributes) {
                    attrs = new JSONObject(m.attributes);
                }
                all.put(new JSONObject().put("from", m.from).put("to", m.to).put("group", m.group).put("text", m.text)
                        .put("time", m.time).put("status", m.status.name()).put("attributes", attrs)
                        .put("recipients", new JSONArray(m.recipients)).put("unreadBy", new JSONArray(m.unreadBy)));
            }
            client.save("messages", all.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        // A new conversation object is returned for any id, even one with no messages, where
        // Hyphenate returns null for an unknown conversation.
        return new EMConversation(this, id, type);
    }

    /**
     * Delivers a message: a group message goes to the owner and members but the sender, and fails when the group is
     * unknown or the sender is not in it. If the current user is a recipient, the message listeners are told.
     */
    public void sendMessage(EMMessage message) {
        List<String> to = new ArrayList<>();
        if (message.group) {
            to.addAll(client.groupManager().everyone(message.to));
            if (!to.remove(message.from)) {
                to.clear();
            }
        } else if (message.to != null && !message.to.isEmpty()) {
            to.add(message.to);
        }
        // Status is set at once here, while the Hyphenate SDK sends asynchronously through its
        // server and reports the outcome through the message's callback.
        synchronized (this) {
            message.status = to.isEmpty() ? EMMessage.Status.FAIL : EMMessage.Status.SUCCESS;
            message.recipients.addAll(to);
            message.unreadBy.addAll(to);
            messages.add(message);
            save();
        }
        // Listeners hear of a message only when its recipient is the user of this same process,
        // since delivery never leaves the local store.
        if (to.contains(client.getCurrentUser())) {
            List<EMMessage> received = Collections.singletonList(message);
            for (EMMessageListener l : listeners) {
                l.onMessageReceived(received);
            }
        }
    }

    /** Whether m is in the current user's conversation id: sent by them, or delivered to them. */
    private boolean belongs(EMMessage m, String id, boolean group, String me) {
        if (group) {
            return m.group && m.to.equals(id) && (m.from.equals(me) || m.recipients.contains(me));
        }
        return !m.group && ((m.from.equals(me) && m.to.equals(id)) || (m.from.equals(id) && m.to.equals(me)));
    }

    synchronized List<EMMessage> messagesOf(String id, boolean group) {
        String me = client.getCurrentUser();
        List<EMMessage> list = new ArrayList<>();
        for (EMMessage m : messages) {
            if (belongs(m, id, group, me)) {
                list.add(m);
            }
        }
        return list;
    }

    synchronized int unreadOf(String id, boolean group) {
        String me = client.getCurrentUser();
        int n = 0;
        for (EMMessage m : messages) {
            if (belongs(m, id, group, me) && m.unreadBy.contains(me)) {
                n++;
            }
        }
        return n;
    }

    synchronized void markRead(String id, boolean group) {
        String me = client.getCurrentUser();
        boolean changed = false;
        for (EMMessage m : messages) {
            if (belongs(m, id, group, me)) {
                changed |= m.unreadBy.remove(me);
            }
        }
        if (changed) {
            save();
        }
    }

    public synchronized int getUnreadMsgsCount() {
        String me = client.getCurrentUser();
        int n = 0;
        for (EMMessage m : messages) {
            if (m.unreadBy.contains(me)) {
                n++;
            }
        }
        return n;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!EMClient.containsSame(listeners, listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.removeIf(l -> l == listener);
    }
}
