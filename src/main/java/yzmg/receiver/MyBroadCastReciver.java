/*
 * Republishes any broadcast's "url" extra as a sticky ProtocalMsg("ok", 1, url) on the default
 * EventBus, so subscribers that register later still get it; intents without the extra are
 * ignored.
 */
package yzmg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.greenrobot.event.EventBus;

import yzmg.newthree.ProtocalMsg;

public class MyBroadCastReciver extends BroadcastReceiver {

	public static String actionKey = "action";

	@Override
	public void onReceive(Context context, Intent intent) {
		String url = intent.getStringExtra("url") ;
		if(url != null) {
			ProtocalMsg msg = new ProtocalMsg("ok", 1, url);
			EventBus.getDefault().postSticky(msg);
		}
	}

}
