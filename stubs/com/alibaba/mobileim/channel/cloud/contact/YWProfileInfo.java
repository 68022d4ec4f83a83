package com.alibaba.mobileim.channel.cloud.contact;

/** Stand-in for the IM chat service's user profile (com.alibaba.mobileim). Plain stand-in. */
public class YWProfileInfo {

    public String userId;
    public String nick;
    public String icon;
}
