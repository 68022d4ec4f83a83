/*
 * Draws one filled circle that grows from the center while fading out, repeating every second. Two
 * linear, infinitely repeating 1000 ms animators write scale and alpha2, and drawContent applies
 * them to the canvas and the shared paint.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

public class PulseCircleDrawable extends BaseLoadingDrawable {
  float scale = 1;
  int alpha2 = 255;
  @Override
  public void drawContent(Canvas canvas, Paint paint) {
    // The alpha is written into the shared paint and stays there after this draw.
    paint.setAlpha(alpha2);
    canvas.scale(scale, scale, getWidth()/2, getHeight()/2);
    paint.setAlpha(alpha2);
    // The radius is half the width minus 4 before scaling, so a 100-wide box gives 46. At 500 ms
    // the scale is 0.5 and alpha2 is 127.
    canvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/2 - 4, paint);
  }

  @Override
  public ArrayList<ValueAnimator> createAnimators() {
    ArrayList<ValueAnimator> animators = new ArrayList<>();
    ValueAnimator scaleAnim = ValueAnimator.ofFloat(new float[]{0,1});
    scaleAnim.setInterpolator(new LinearInterpolator());
    scaleAnim.setDuration(1000);
    scaleAnim.setRepeatCount(-1);
    addAnimatorListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        scale =  (Float)valueAnimator.getAnimatedValue();
        invalidate();
      }
    });

    ValueAnimator alphaAnim = ValueAnimator.ofInt(new int[]{255,0});
    alphaAnim.setInterpolator(new LinearInterpolator());
    alphaAnim.setDuration(1000);
    alphaAnim.setRepeatCount(-1);
    addAnimatorListener(alphaAnim, new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        alpha2 =  (Integer) valueAnimator.getAnimatedValue();
        invalidate();
      }
    });

    animators.add(scaleAnim);
    animators.add(alphaAnim);
    return animators;
  }
}
