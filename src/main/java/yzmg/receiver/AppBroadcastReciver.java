/*
 * Handles the broadcast whose action equals the host app's package name. It unpacks a push payload
 * from the "bundle" extra, shows it as a notification, reschedules the push broadcast and reports
 * the push status to the server. The payload arrives either as a serialized PushBean under
 * PUSHDATA or, failing that, is looked up in PushDao by the "messageId" long. onEventMainThread
 * feeds event-bus intents into the same path.
 */
package yzmg.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import core.dl.internal.DLPluginManager;
import core.dl.utils.DL;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import unnamed.AdHttpRequest;
import unnamed.AdSdkManager;
import unnamed.ApiUrls;
import unnamed.PushDao;
import unnamed.PushNotifier;

import yzmg.base.AppBaseBroadcastReciver;
import yzmg.bean.PushBean;

public class AppBroadcastReciver extends AppBaseBroadcastReciver {

    public static final int NOTIFICATION_FLAG = 0X11;
    public static String SHOW_PUSH_MESSAGE;
    public static final String PUSH_DATA = "PUSHDATA";

    public AppBroadcastReciver() {
    }

    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // The expected action is recomputed on every delivery from the app context's package name,
        // so the static field holds a value only after the first onReceive.
        SHOW_PUSH_MESSAGE = AdSdkManager.getAppContext().getPackageName();
        DL.e("启动广播" + intent + "      AppBroadcastReciver         " + intent.getAction());
        DL.e("启动广播" + intent + "      AppBroadcastReciver         " + SHOW_PUSH_MESSAGE);
        if (SHOW_PUSH_MESSAGE.equals(intent.getAction())) {
            Bundle bundleExtra = intent.getBundleExtra("bundle");
            // The Bundle needs the plugin package's class loader so that the plugin-loaded
            // PushBean class can be deserialized from PUSHDATA.
            bundleExtra.setClassLoader(DLPluginManager.getInstance(AdSdkManager.getAppContext()).getPackage(AdSdkManager.getPluginPackage()).classLoader);
            for (String key : bundleExtra.keySet()) {
                DL.e("bundle:" + key + "   " );
            }
            Serializable pushBean = null;
            try {
                pushBean = bundleExtra.getSerializable(PUSH_DATA);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A value of -1 marks a missing messageId and disables the database fallback below.
            long bInt = bundleExtra.getLong("messageId", -1);
            DL.e("开始推送"+pushBean+"  id="+bInt);
            // A directly delivered PushBean takes priority; for example, with PUSHDATA absent and
            // messageId 42 the push is loaded from PushDao instead.
            if (pushBean != null && pushBean instanceof PushBean) {
                PushBean pushBean2 = (PushBean) pushBean;
                DL.e("开始推送"+pushBean2.toString()+"  id="+bInt);
                try {
                    PushNotifier.showPushNotification(pushBean2, context);
                }catch (Exception e){
                    e.printStackTrace();
                }
                PushNotifier.schedulePushBroadcast(null, context);
                tongji(pushBean2);
            } else if (bInt != -1) {
                PushDao pushDao = new PushDao();
                PushBean pushBean3 = pushDao.getPushByMessageId(bInt);
                DL.e("开始推送"+pushBean+"  id="+bInt+"   pushBean:"+pushBean3);
                PushNotifier.showPushNotification(pushBean3, context);
                tongji(pushBean3);
            }
        }
    }

    /**
     * Reports browse status 3 for the push id, together with the app key and package name, through
     * a GET to the push status URL; it first reschedules the push broadcast, using the context
     * field from the base class rather than the onReceive argument.
     */
    public void tongji(PushBean pushBean) {
        PushNotifier.schedulePushBroadcast(null, context);
        AdHttpRequest fetch = new AdHttpRequest(null);
        Map<String, String> params = new HashMap<>();
        params.put("push_id", pushBean.pushId);
        params.put("key", AdSdkManager.getAppKey());
        params.put("pakname", context.getPackageName());
        params.put("browsestatus", "3");
        fetch.getRequestWithParams(ApiUrls.getPushStatusUrl(), params);
    }

    /**
     * Event-bus entry point that sends the intent back through onReceive with a null Context
     * argument.
     */
    public void onEventMainThread(Intent intent) {
        DL.e("接收到广播");
        onReceive(null, intent);
    }
}
