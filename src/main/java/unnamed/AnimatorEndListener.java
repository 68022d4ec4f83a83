package unnamed;

import android.animation.AnimatorListenerAdapter;

/**
 * 只关心动画结束的监听器
 */
public class AnimatorEndListener extends AnimatorListenerAdapter {
}
