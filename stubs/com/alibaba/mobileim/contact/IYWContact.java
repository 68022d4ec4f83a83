package com.alibaba.mobileim.contact;

/** Stand-in for the IM chat service's contact (com.alibaba.mobileim.contact). Plain stand-in. */
public interface IYWContact {

    String getUserId();

    String getShowName();

    String getAvatarPath();
}
