/*
 * Forwards login broadcasts to an optional IntentCallback. Only intents with the login action and
 * a true "islogin" extra reach it, and nothing happens while no listener is set.
 */
package yzmg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.IntentCallback;
import unnamed.WmLogger;

public class AppLoginReciver extends BroadcastReceiver {

	private IntentCallback loginListener;

	public void setLoginListener(IntentCallback loginListener) {
		this.loginListener = loginListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		WmLogger.newLoggerWithTag("AppLoginReciver").debug("接收到广播");
		if ("com.dorrodor.action.login".equals(intent.getAction()) && intent.getBooleanExtra("islogin",false)) {
			if (loginListener != null) {
				loginListener.onIntent(intent);
			}
		}
	}

}
