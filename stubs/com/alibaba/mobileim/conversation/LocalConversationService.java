package com.alibaba.mobileim.conversation;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the IM chat service's conversation store of the logged-in user. Plain stand-in:
 * nothing comes from a server; a test's own call puts received messages in (receiveMessage), and
 * the list, unread counts, pin and delete work on them. Listeners hear of every change on the
 * main thread.
 */
public class LocalConversationService implements IYWConversationService {

    private final List<YWConversation> all = new ArrayList<YWConversation>();
    /** The list handed out: the same object every time, refilled on each change, pinned first. */
    private final List<YWConversation> shown = new ArrayList<YWConversation>();
    private final List<IYWConversationListener> listeners = new ArrayList<IYWConversationListener>();
    private long order;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** For tests: a message from fromUserId arrives (subType 0 text, 1 image) and is unread. */
    public void receiveMessage(String fromUserId, String content, int subType) {
        synchronized (this) {
            YWConversation conversation = find(fromUserId);
            if (conversation == null) {
                conversation = new YWConversation(fromUserId);
                all.add(conversation);
            }
            conversation.addMessage(new YWMessage(content, subType, System.currentTimeMillis()), ++order);
        }
        changed();
    }

    /** Opening the chat with peerUserId reads its messages. */
    public void markRead(String peerUserId) {
        YWConversation conversation;
        synchronized (this) {
            conversation = find(peerUserId);
        }
        if (conversation != null && conversation.getUnreadCount() != 0) {
            conversation.setRead();
            changed();
        }
    }

    private YWConversation find(String peerUserId) {
        for (YWConversation conversation : all) {
            if (conversation.getPeerUserId().equals(peerUserId)) {
                return conversation;
            }
        }
        return null;
    }

    @Override
    public synchronized List<YWConversation> getConversationList() {
        refill();
        return shown;
    }

    @Override
    public void deleteConversation(YWConversation conversation) {
        synchronized (this) {
            all.remove(conversation);
        }
        changed();
    }

    @Override
    public void setTopConversation(YWConversation conversation) {
        synchronized (this) {
            conversation.setTop(true, ++order);
        }
        changed();
    }

    @Override
    public void removeTopConversation(YWConversation conversation) {
        conversation.setTop(false, 0);
        changed();
    }

    @Override
    public synchronized void addConversationListener(IYWConversationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public synchronized void removeConversationListener(IYWConversationListener listener) {
        listeners.remove(listener);
    }

    private void refill() {
        List<YWConversation> sorted = new ArrayList<YWConversation>(all);
        Collections.sort(sorted, new Comparator<YWConversation>() {
            @Override
            public int compare(YWConversation a, YWConversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                long ka = a.sortKey();
                long kb = b.sortKey();
                return ka == kb ? 0 : (ka > kb ? -1 : 1);
            }
        });
        shown.clear();
        shown.addAll(sorted);
    }

    private void changed() {
        final List<IYWConversationListener> copy;
        synchronized (this) {
            refill();
            copy = new ArrayList<IYWConversationListener>(listeners);
        }
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                for (IYWConversationListener listener : copy) {
                    listener.onItemUpdated();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            mainHandler.post(notify);
        }
    }
}
