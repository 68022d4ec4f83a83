package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.YWContactService;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IM chat service's one-to-one conversation, held in memory. Plain stand-in. */
public class YWConversation {

    private final YWP2PConversationBody body;
    private final List<YWMessage> messages = new ArrayList<YWMessage>();
    private int unreadCount;
    private boolean top;
    /** Order of the last arrival and of the pinning, for the list order. */
    private long lastOrder;
    private long topOrder;

    YWConversation(String peerUserId) {
        body = new YWP2PConversationBody(YWContactService.contactOf(peerUserId));
    }

    String getPeerUserId() {
        return body.getContact().getUserId();
    }

    /** A received message, unread until the chat is opened. */
    void addMessage(YWMessage message, long order) {
        messages.add(message);
        lastOrder = order;
        unreadCount++;
    }

    void setRead() {
        unreadCount = 0;
    }

    void setTop(boolean top, long order) {
        this.top = top;
        this.topOrder = order;
    }

    /** Pinned ones by pinning, newest first, then the others by last arrival, newest first. */
    long sortKey() {
        return top ? topOrder : lastOrder;
    }

    /** Null for a conversation without messages. */
    public YWMessage getLastestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isTop() {
        return top;
    }

    public YWConversationType getConversationType() {
        return YWConversationType.P2P;
    }

    /** A YWP2PConversationBody for P2P conversations. */
    public Object getConversationBody() {
        return body;
    }
}
