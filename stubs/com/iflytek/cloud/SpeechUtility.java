package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the speech service's set-up (com.iflytek.cloud, not served by any registry).
 * Plain stand-in: the speech service is not rebuilt.
 */
public class SpeechUtility {

    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
