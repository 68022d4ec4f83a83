package core.dl;

import android.app.Activity;

/**
 * Stand-in for the plug-in host's DLActivity (the host framework that loads this app is not part
 * of it). Here a plug-in activity runs as an ordinary activity: {@code that} is the activity itself.
 */
public class DLActivity extends Activity {

    public Activity that = this;

    public Activity getThat() {
        return that;
    }

    /** The host finishes the plug-in activity on Back when this is set. */
    public void setBackFinish(boolean backFinish) {
        if (backFinish) {
            finish();
        }
    }
}
