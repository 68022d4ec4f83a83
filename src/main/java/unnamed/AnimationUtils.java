/*
 * Builds 500 ms animator sets that move a view's y property between two values while fading it in
 * or out. The sets are returned unstarted, so the caller must call start().
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

public class AnimationUtils {

    public static Animator slideInAnimator(Object view, float start, float end) {
        AnimatorSet set = new AnimatorSet();
        WmLogger.newLoggerWithTag("AnimationUtils").debug("in from:" + start + "  to:" + end);
        // Both animators run together. For example, start 800 and end 0 move the view up to y 0
        // while alpha goes from 0 to 1.
        set.playTogether(ObjectAnimator.ofFloat(view, "y", start, end), ObjectAnimator.ofFloat(view, "alpha", 0, 1));
        set.setDuration(500);
        return set;
    }

    public static Animator slideOutAnimator(Object view, float start, float end) {
        WmLogger.newLoggerWithTag("AnimationUtils").debug("out from:" + start + "  to:" + end);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "y", start, end), ObjectAnimator.ofFloat(view, "alpha", 1, 0));
        set.setDuration(500);
        return set;
    }

}
