/*
 * Shows a single MessageFragment through the base single-fragment activity.
 */
package yzmg.activity;

import android.support.v4.app.Fragment;

import yzmg.base.BaseSingleFragmentActivity;
import yzmg.fragment.MessageFragment;

/**
 * 消息
 */
public class MessageFragmentActivity extends BaseSingleFragmentActivity {

    @Override
    public Fragment createFragment() {
        return new MessageFragment();
    }
}
