package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

/**
 * Three balls on a circle that turn around the center while the ring breathes in and out.
 */
public class BallSpinIndicator extends BaseLoadingDrawable {
  private float rotation;
  private float ringScale = 1;

  @Override
  public void drawContent(Canvas canvas, Paint paint) {
    float radius = Math.min(getWidth(), getHeight()) / 8;
    // The balls sit on a ring that just fits inside the bounds.
    float ringRadius = (Math.min(getWidth(), getHeight()) / 2 - radius - DEFAULT_PADDING) * ringScale;
    canvas.save();
    canvas.translate(getWidth() / 2f, getHeight() / 2f);
    canvas.rotate(rotation);
    for (int i = 0; i < 3; i++) {
      // 120 degrees apart.
      double angle = Math.PI * 2 / 3 * i;
      canvas.drawCircle((float) (ringRadius * Math.cos(angle)), (float) (ringRadius * Math.sin(angle)),
              radius, paint);
    }
    canvas.restore();
  }

  @Override
  public ArrayList<ValueAnimator> createAnimators() {
    ArrayList<ValueAnimator> animators = new ArrayList<>();
    ValueAnimator rotateAnim = ValueAnimator.ofFloat(new float[]{0, 180, 360});
    rotateAnim.setInterpolator(new LinearInterpolator());
    rotateAnim.setDuration(1000);
    rotateAnim.setRepeatCount(-1);
    addAnimatorListener(rotateAnim, new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        rotation = (Float) valueAnimator.getAnimatedValue();
        invalidate();
      }
    });

    // The ring closes to half its size and opens again once per turn.
    ValueAnimator scaleAnim = ValueAnimator.ofFloat(new float[]{1, 0.5f, 1});
    scaleAnim.setDuration(1000);
    scaleAnim.setRepeatCount(-1);
    addAnimatorListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        ringScale = (Float) valueAnimator.getAnimatedValue();
        invalidate();
      }
    });

    animators.add(rotateAnim);
    animators.add(scaleAnim);
    return animators;
  }
}
