package yzmg.activity;

import android.support.v4.app.Fragment;

import unnamed.InterestFragment;

import yzmg.base.BaseSingleFragmentActivity;

/**
 * 兴趣自媒体
 */
public class IntersteFragmentActivity extends BaseSingleFragmentActivity {

    /**
     * Hosts a single InterestFragment, created anew on every call.
     */
    @Override
    public Fragment createFragment() {
        return new InterestFragment();
    }
}
