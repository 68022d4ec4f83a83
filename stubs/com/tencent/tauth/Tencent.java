package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ sign-in and share service (com.tencent.tauth.Tencent, not served by any
 * registry). Plain stand-in: the service is not rebuilt. Shares answer as the service does when
 * the QQ app is absent (onError), unless a test's own call (setQQPresent) makes them accept
 * (onComplete). The last share's params are kept for tests.
 */
public class Tencent {

    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private static boolean qqPresent;
    private static Bundle lastShareParams;
    private static boolean lastShareToQzone;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** For tests: whether the QQ app is there to take shares (default: absent). */
    public static void setQQPresent(boolean present) {
        qqPresent = present;
    }

    public static Bundle getLastShareParams() {
        return lastShareParams;
    }

    public static boolean isLastShareToQzone() {
        return lastShareToQzone;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, false, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, true, listener);
    }

    private void share(Bundle params, boolean qzone, IUiListener listener) {
        lastShareParams = params;
        lastShareToQzone = qzone;
        if (listener == null) {
            return;
        }
        if (qqPresent) {
            JSONObject response = new JSONObject();
            try {
                response.put("ret", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listener.onComplete(response);
        } else {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
        }
    }
}
