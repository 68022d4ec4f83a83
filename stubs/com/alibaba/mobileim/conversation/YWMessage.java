package com.alibaba.mobileim.conversation;

/** Stand-in for the IM chat service's message. Plain stand-in. */
public class YWMessage {

    private final String content;
    private final int subType;
    private final long time;

    public YWMessage(String content, int subType, long time) {
        this.content = content;
        this.subType = subType;
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    /** 0 text, 1 image. */
    public int getSubType() {
        return subType;
    }

    public long getTime() {
        return time;
    }
}
