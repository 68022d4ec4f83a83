/*
 * Draws a gray disc with a smaller white disc on top, both centered in the bounds and scaled by
 * two eased, infinitely repeating 1000 ms animators. The inner disc shrinks to nothing and
 * returns. The outer disc grows from nothing to full size and settles at half size, and the next
 * cycle restarts it at zero.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

public class RingPulseDrawable extends BaseLoadingDrawable {

  private float innerScale;
  private float outerScale;

  @Override
  public void drawContent(Canvas canvas, Paint paint) {
    canvas.save();
    int cx = getWidth()/2;
    int cy = getHeight()/2;
    canvas.translate(cx, cy);
    // The colors are set on the shared paint every frame, so the paint ends up white and any color
    // from setColor is replaced on the first draw.
    paint.setColor(Color.GRAY);
    canvas.scale(outerScale, outerScale);
    // The outer radius is the smaller half-dimension and the inner radius is half of that, so a
    // 200 by 100 box gives 50 and 25 before scaling.
    canvas.drawCircle(0, 0, Math.min(cx, cy), paint);
    canvas.restore();

    canvas.save();
    canvas.translate(cx, cy);
    canvas.scale(innerScale, innerScale);
    paint.setColor(Color.WHITE);
    canvas.drawCircle(0, 0, Math.min(cx, cy)/2, paint);
    canvas.restore();
  }

  @Override
  public ArrayList<ValueAnimator> createAnimators() {
    ArrayList<ValueAnimator> animatorList = new ArrayList<>();

    ValueAnimator scaleAnim1 = ValueAnimator.ofFloat(new float[]{1, 0, 1});
    scaleAnim1.setInterpolator(new AccelerateDecelerateInterpolator());
    scaleAnim1.setDuration(1000);
    scaleAnim1.setRepeatCount(-1);
    addAnimatorListener(scaleAnim1, new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        innerScale = (Float)animation.getAnimatedValue();
        invalidate();
      }
    });

    ValueAnimator scaleAnim2 = ValueAnimator.ofFloat(new float[]{0, 1, 0.5f});
    scaleAnim2.setInterpolator(new AccelerateDecelerateInterpolator());
    scaleAnim2.setDuration(1000);
    scaleAnim2.setRepeatCount(-1);
    addAnimatorListener(scaleAnim2, new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        outerScale = (Float)animation.getAnimatedValue();
        invalidate();
      }
    });

    animatorList.add(scaleAnim1);
    animatorList.add(scaleAnim2);
    return animatorList;
  }
}
