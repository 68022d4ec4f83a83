package yzmg.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AdSdkManager;

/**
 * 应用内广播的基类：收到广播时记下 context（子类经 EventBus 转来时 context 为 null，用应用的）。
 */
public class AppBaseBroadcastReciver extends BroadcastReceiver {

    protected Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context != null ? context : AdSdkManager.getAppContext();
    }
}
