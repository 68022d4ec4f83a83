package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.YWContactManager;

/** Stand-in for the IM chat service's core of one kit (com.alibaba.mobileim). Plain stand-in. */
public class YWIMCore {

    private final String appKey;
    private final YWContactManager contactManager = new YWContactManager();

    YWIMCore(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public YWContactManager getContactManager() {
        return contactManager;
    }
}
