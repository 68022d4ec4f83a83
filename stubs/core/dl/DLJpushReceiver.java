package core.dl;

import android.content.BroadcastReceiver;

/**
 * Stand-in for the plug-in host's push receiver. The host hands push broadcasts to the receiver
 * that the plug-in registers; here the manifest declares the receiver itself, so registering
 * keeps the one that was handed in.
 */
public abstract class DLJpushReceiver extends BroadcastReceiver {

    private static DLJpushReceiver registered;

    public void setDlJpushReceiver(DLJpushReceiver receiver) {
        registered = receiver;
    }

    public static DLJpushReceiver getRegistered() {
        return registered;
    }
}
