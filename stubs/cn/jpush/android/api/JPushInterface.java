package cn.jpush.android.api;

/**
 * Stand-in for the push service's interface (cn.jpush.android.api, not served by any registry).
 * Plain stand-in: the push service is not rebuilt; these are the broadcast actions it sends and
 * the extra its receivers read.
 */
public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** The push's extra fields, a JSON string. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
}
