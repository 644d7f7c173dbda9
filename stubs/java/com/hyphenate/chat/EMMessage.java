// Stand-in for the Hyphenate IM SDK message (com.hyphenate.chat.EMMessage): a text message with string attributes.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EMMessage {
    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL }

    final String from;
    final String to;
    final boolean group;
    final String text;
    long time;
    Status status = Status.SUCCESS;
    final Map<String, String> attributes = new HashMap<>();
    /** Recipients it was delivered to, and those who have not read it yet; guarded by the chat manager. */
    final Set<String> recipients = new HashSet<>();
    final Set<String> unreadBy = new HashSet<>();

    /** to is a user id, or a group id when group is true. */
    public EMMessage(String from, String to, boolean group, String text) {
        this.from = from;
        this.to = to;
        this.group = group;
        this.text = text;
        this.time = System.currentTimeMillis();
    }

    public void setAttribute(String key, String value) {
        synchronized (attributes) {
            attributes.put(key, value);
        }
    }

    public String getStringAttribute(String key) throws HyphenateException {
        synchronized (attributes) {
            String value = attributes.get(key);
            if (value == null) {
                throw new HyphenateException("attribute " + key + " not found");
            }
            return value;
        }
    }

    public String getFrom() {
        return from;
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return time;
    }

    public Direct direct() {
        return from.equals(EMClient.getInstance().getCurrentUser()) ? Direct.SEND : Direct.RECEIVE;
    }

    public Status status() {
        return status;
    }
}
