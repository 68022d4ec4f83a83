package yzmg.activity;

import android.content.Intent;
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

    /**
     * The fragments start their screens from this activity, so their results arrive here and are
     * handed to the InterestFragment, which passes them on to its tabs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof InterestFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
