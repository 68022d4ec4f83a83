package com.alibaba.mobileim.login;

import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * Stand-in for the IM chat service's login (com.alibaba.mobileim.login). Plain stand-in: the
 * store is local, so login succeeds unless a test's own call sets a failure.
 */
public class YWLoginService {

    private static boolean loginSucceeds = true;
    private static int failCode;
    private static String failMessage;

    private final String userId;

    public YWLoginService(String userId) {
        this.userId = userId;
    }

    /** For tests: the next logins succeed (true, the default) or fail with code and message. */
    public static void setLoginResult(boolean succeed, int code, String message) {
        loginSucceeds = succeed;
        failCode = code;
        failMessage = message;
    }

    public void login(YWLoginParam param, IWxCallback callback) {
        if (callback == null) {
            return;
        }
        if (loginSucceeds) {
            callback.onSuccess(userId);
        } else {
            callback.onError(failCode, failMessage);
        }
    }

    public void logout(IWxCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
