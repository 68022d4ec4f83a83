package yzmg.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import de.greenrobot.event.EventBus;

import yzmg.newthree.ProtocalMsg;

/**
 * 首页的推送服务：收到的地址以 ProtocalMsg（code 1）发给首页加载。
 * 首页在 serviceEnabled 为 true 时（BrowserFragment 打开它）于 onResume 启动它。
 */
public class SocketService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra("url");
        if (url != null) {
            EventBus.getDefault().post(new ProtocalMsg("ok", 1, url));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
