package com.alibaba.mobileim;

/** Stand-in for the IM chat service's login parameters (com.alibaba.mobileim). Plain stand-in. */
public class YWLoginParam {

    public final String userId;
    public final String password;

    private YWLoginParam(String userId, String password) {
        this.userId = userId;
        this.password = password;
    }

    public static YWLoginParam createLoginParam(String userId, String password) {
        return new YWLoginParam(userId, password);
    }
}
