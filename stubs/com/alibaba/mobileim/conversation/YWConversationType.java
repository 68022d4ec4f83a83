package com.alibaba.mobileim.conversation;

/** Stand-in for the IM chat service's conversation kinds. Plain stand-in: one-to-one only. */
public enum YWConversationType {
    P2P
}
