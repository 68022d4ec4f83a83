/*
 * Draws two circles whose sizes swell and shrink in opposite phase while both revolve about the
 * middle of the bounds, the second offset by a quarter turn. Four linear, infinitely repeating
 * 2000 ms animators write scales and rotations from their update listeners, and drawContent reads
 * those arrays on each redraw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

public class DoubleCircleDrawable extends BaseLoadingDrawable {
  private float[] rotations = new float[2];
  private float[] scales = new float[2];

  @Override
  public void drawContent(Canvas canvas, Paint paint) {
    // The radius base uses integer division before scaling. With a 102 by 80 box, 80 / 4 = 20, so
    // at scale 0.5 the radius is 10.
    float firstRadius = Math.min(getWidth(), getHeight()) / 4 * scales[0];
    float secondRadius = Math.min(getWidth(), getHeight()) / 4 * scales[1];

    //canvas translate circle 1
    canvas.save();
    canvas.translate(getWidth()/2,getHeight()/2);
    canvas.rotate(rotations[0]);
    canvas.translate(-getWidth()/2,-getHeight()/2);
    // The circle is centered one radius in from the left edge, so it touches that edge, and the
    // rotation about the middle carries it around the box.
    canvas.drawCircle(firstRadius,getHeight()/2,firstRadius,paint);
    canvas.restore();

    //canvas translate circle 2
    canvas.save();
    canvas.translate(getWidth()/2,getHeight()/2);
    canvas.rotate(rotations[1]);
    // Both rotation animators share keyframes and timing, so this extra 90 degrees keeps the
    // second circle a fixed quarter turn from the first.
    canvas.rotate(90);
    canvas.translate(-getWidth()/2,-getHeight()/2);
    canvas.drawCircle(secondRadius, getHeight()/2, secondRadius,paint);
    canvas.restore();
  }

  @Override
  public ArrayList<ValueAnimator> createAnimators() {
    ArrayList<ValueAnimator> animators = new ArrayList<>();

    // Keyframes 1, 0, 1 here against 0, 1, 0 below put the circles in opposite phase: both scales
    // are 0.5 at 500 ms, and at 1000 ms they are 0 and 1.
    ValueAnimator scaleAnim = ValueAnimator.ofFloat(new float[]{1,0,1});
    scaleAnim.setDuration(2000);
    scaleAnim.setInterpolator(new LinearInterpolator());
    scaleAnim.setRepeatCount(-1);
    addAnimatorListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        scales[0] = (Float) valueAnimator.getAnimatedValue();
        invalidate();
      }
    });

    animators.add(scaleAnim);

    ValueAnimator scaleAnim2 = ValueAnimator.ofFloat(new float[]{0,1,0});
    scaleAnim2.setInterpolator(new LinearInterpolator());
    scaleAnim2.setDuration(2000);
    scaleAnim2.setRepeatCount(-1);
    addAnimatorListener(scaleAnim2, new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        scales[1] = (Float)valueAnimator.getAnimatedValue();
        invalidate();
      }
    });

    animators.add(scaleAnim2);


    for(int i=0; i < 2; i++){
      // 两个圆的转角
      ValueAnimator rotateAnim = ValueAnimator.ofFloat(new float[]{0, 180, 360});
      rotateAnim.setInterpolator(new LinearInterpolator());
      rotateAnim.setDuration(2000);
      rotateAnim.setRepeatCount(-1);
      final int index = i;
      addAnimatorListener(rotateAnim, new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
          rotations[index] = (Float)valueAnimator.getAnimatedValue();
          invalidate();
        }
      });
      animators.add(rotateAnim);
    }
    return animators;
  }
}
