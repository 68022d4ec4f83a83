package core.dl;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the plug-in host's DLFragmentActivity: an ordinary support FragmentActivity whose
 * {@code that} is itself.
 */
public class DLFragmentActivity extends FragmentActivity {

    public FragmentActivity that = this;

    public FragmentActivity getThat() {
        return that;
    }
}
