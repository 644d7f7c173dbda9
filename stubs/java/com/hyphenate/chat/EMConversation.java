// Stand-in for the Hyphenate IM SDK conversation (com.hyphenate.chat.EMConversation): the current user's view of one chat in the in-process message store.
package com.hyphenate.chat;

import java.util.List;

public class EMConversation {
    public enum EMConversationType { Chat, GroupChat }

    private final EMChatManager manager;
    private final String id;
    private final EMConversationType type;

    EMConversation(EMChatManager manager, String id, EMConversationType type) {
        this.manager = manager;
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    /**
     * All stored messages of this chat are returned, not only those the real SDK has loaded into
     * memory.
     */
    public List<EMMessage> getAllMessages() {
        return manager.messagesOf(id, type == EMConversationType.GroupChat);
    }

    public EMMessage getLastMessage() {
        List<EMMessage> list = getAllMessages();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public int getAllMsgCount() {
        return getAllMessages().size();
    }

    public int getUnreadMsgCount() {
        return manager.unreadOf(id, type == EMConversationType.GroupChat);
    }

    public void markAllMessagesAsRead() {
        manager.markRead(id, type == EMConversationType.GroupChat);
    }
}
