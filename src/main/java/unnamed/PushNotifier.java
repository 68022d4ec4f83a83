package unnamed;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.galnofen.ad.R;

import yzmg.activity.NotificationActivity;
import yzmg.activity.X5NotificationActivity;
import yzmg.bean.PushBean;

/**
 * 推送通知：显示一条推送的系统通知（点开进入消息页面），并安排下一条未读推送的广播。
 */
public class PushNotifier {

    private static final String CHANNEL_ID = "push";

    /**
     * 显示推送通知。点击打开消息页面（X5 内核已就绪时用 X5 的页面），附带 url 与 push_Id。
     * 还没存过的推送（messageId 为 0）存入推送表，已显示的推送记为已读；
     * 推送时间（push_time）未到的存为未读，先不显示，由 schedulePushBroadcast 到时再发。
     */
    public static void showPushNotification(PushBean push, Context context) {
        if (context == null) {
            context = AdSdkManager.getAppContext();
        }
        PushDao pushDao = new PushDao();
        if (push.messageId == 0) {
            boolean later = push.push_time > System.currentTimeMillis();
            push.hasRead = later ? 0 : 1;
            pushDao.insertPush(push);
            if (later) {
                return;
            }
        } else {
            pushDao.updateReadState(1, push.messageId);
        }

        Intent intent = new Intent(context, AdSdkManager.x5Ready ? X5NotificationActivity.class : NotificationActivity.class);
        intent.putExtra("url", push.link);
        intent.putExtra("push_Id", push.pushId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int id = (push.pushId + push.pushCreateTime).hashCode();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, pendingFlags());

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.push_notify_icon)
                .setContentTitle(push.title)
                .setContentText(push.content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }

    /**
     * 安排推送广播：到推送时间时向 AppBroadcastReciver（action 为包名）发出带 messageId 的广播。
     * push 为 null 时取推送表中最早的未读推送（取出即记为已读），先清除已读的过期推送。
     */
    public static void schedulePushBroadcast(PushBean push, Context context) {
        if (context == null) {
            context = AdSdkManager.getAppContext();
        }
        PushDao pushDao = new PushDao();
        pushDao.deleteExpiredPush(1);
        if (push == null) {
            push = pushDao.getUnreadPush();
        }
        if (push == null) {
            return;
        }
        Intent intent = new Intent(context.getPackageName());
        intent.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putLong("messageId", push.messageId);
        intent.putExtra("bundle", bundle);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) push.messageId, intent, pendingFlags());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, push.push_time, pendingIntent);
    }

    private static int pendingFlags() {
        return PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
    }
}
