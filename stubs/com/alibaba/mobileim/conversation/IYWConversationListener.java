package com.alibaba.mobileim.conversation;

/** Stand-in for the IM chat service's conversation-list listener. Plain stand-in. */
public interface IYWConversationListener {

    void onItemUpdated();
}
