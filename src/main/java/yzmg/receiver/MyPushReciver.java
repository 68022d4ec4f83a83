/*
 * Receives JPush broadcasts through the DLJpushReceiver base once register() has installed this
 * instance, and dispatches on the action. Only two actions do work: a received notification is
 * parsed from its JSON extra into a new PushBean, reported to the push-status endpoint and shown
 * through PushNotifier, while an opened notification only logs its "from" field. Registration,
 * custom-message and unrecognized actions are just logged.
 */
package yzmg.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import core.dl.DLJpushReceiver;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdHttpRequest;
import unnamed.AdSdkManager;
import unnamed.ApiUrls;
import unnamed.PushNotifier;

import yzmg.bean.PushBean;

public class MyPushReciver extends DLJpushReceiver {

    /**
     * Fetched lazily from the application context on the first broadcast and reused after that.
     */
    private NotificationManager notificationManager;

    public void register() {
        setDlJpushReceiver(this);
    }


    @Override // 每次收到推送消息后，都会走到这个函数里，广播到这里
    public void onReceive(Context context, Intent intent) {
        Log.d("MyReceiver", "JPush用户注册成功");

        // All handling below uses the SDK's app context rather than the context passed to the
        // receiver.
        Context mContext = AdSdkManager.getAppContext();
        if (notificationManager == null) {
            notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d("MyReceiver", "JPush用户注册成功");

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d("MyReceiver", "接受到推送下来的自定义消息");

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d("MyReceiver", "接受到推送下来的通知");
            handleNotification(mContext, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d("MyReceiver", "用户点击打开了通知");
            handleNotificationOpened(mContext, bundle);
        } else {
            Log.d("MyReceiver", "Unhandled intent - " + intent.getAction());
        }
    }

    private void handleNotification(Context context, Bundle bundle) {
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA); // 获取extra字段，是一段json
        Log.d("MyReceiver", "extras = : " + extras);
        PushBean pushBean = new PushBean();
        // Creation time and unread state are set before parsing, so they hold even when the JSON
        // fails.
        pushBean.pushCreateTime = new Date().getTime();
        pushBean.hasRead = 0;
        Log.d("MyReceiver", "开始解析json");
        try {
            JSONObject object = new JSONObject(extras);
            pushBean.link = object.optString("link");
            // optInt gives 0 for a missing or non-numeric id, so such a push is reported with
            // push_id "0".
            pushBean.pushId = object.optInt("id")+"";
            pushBean.title = object.optString("title");
            pushBean.content = object.optString("content");
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        Log.d("MyReceiver", "url=" + pushBean.link);
        reportPushStatus(pushBean);
        PushNotifier.showPushNotification(pushBean, AdSdkManager.getAppContext());
    }

    /**
     * Sends the same report as the package-action broadcast path: it reschedules the push
     * broadcast, then sends browsestatus 3 for the push id along with the app key and package
     * name.
     */
    public void reportPushStatus(PushBean pushBean) {
        PushNotifier.schedulePushBroadcast(null, AdSdkManager.getAppContext());
        AdHttpRequest adHttpRequest = new AdHttpRequest(null);
        Map<String, String> params = new HashMap<>();
        params.put("push_id", pushBean.pushId);
        params.put("key", AdSdkManager.getAppKey());
        params.put("pakname", AdSdkManager.getAppContext().getPackageName());
        params.put("browsestatus", "3");
        adHttpRequest.getRequestWithParams(ApiUrls.getPushStatusUrl(), params);
    }

    /**
     * Parses the extra only to log it; a missing or invalid JSON extra is logged as a warning and
     * nothing else happens.
     */
    private void handleNotificationOpened(Context context, Bundle bundle) {
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        try {
            JSONObject json = new JSONObject(extras);
            Log.d("MyReceiver", "extras : " + json.optString("from") + "extrass:" + json.optString("from"));
        } catch (Exception e) {
            Log.w("MyReceiver", "Unexpected: extras is not a valid json", e);
        }

    }


}
