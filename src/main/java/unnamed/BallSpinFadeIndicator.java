package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

/**
 * Eight balls around a circle; a wave of shrinking and fading runs around it.
 */
public class BallSpinFadeIndicator extends BaseLoadingDrawable {
  private float[] scales = new float[]{1, 1, 1, 1, 1, 1, 1, 1};
  private int[] alphas = new int[]{255, 255, 255, 255, 255, 255, 255, 255};

  @Override
  public void drawContent(Canvas canvas, Paint paint) {
    float radius = Math.min(getWidth(), getHeight()) / 10;
    // The ring leaves room for a full-size ball at its edge.
    float ringRadius = Math.min(getWidth(), getHeight()) / 2 - radius;
    for (int i = 0; i < 8; i++) {
      // 45 degrees apart, starting at three o'clock.
      double angle = Math.PI / 4 * i;
      canvas.save();
      canvas.translate((float) (getWidth() / 2f + ringRadius * Math.cos(angle)),
              (float) (getHeight() / 2f + ringRadius * Math.sin(angle)));
      canvas.scale(scales[i], scales[i]);
      paint.setAlpha(alphas[i]);
      canvas.drawCircle(0, 0, radius, paint);
      canvas.restore();
    }
    paint.setAlpha(255);
  }

  @Override
  public ArrayList<ValueAnimator> createAnimators() {
    ArrayList<ValueAnimator> animatorList = new ArrayList<>();
    // 每个小球依次延迟 120ms，形成环绕效果
    int[] delays = {0, 120, 240, 360, 480, 600, 720, 840};
    for (int i = 0; i < 8; i++) {
      final int index = i;
      ValueAnimator scaleAnim = ValueAnimator.ofFloat(new float[]{1, 0.4f, 1});
      scaleAnim.setDuration(1000);
      scaleAnim.setRepeatCount(-1);
      scaleAnim.setStartDelay(delays[i]);
      addAnimatorListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          scales[index] = (Float) animation.getAnimatedValue();
          invalidate();
        }
      });

      ValueAnimator alphaAnim = ValueAnimator.ofInt(new int[]{255, 77, 255});
      alphaAnim.setDuration(1000);
      alphaAnim.setRepeatCount(-1);
      alphaAnim.setStartDelay(delays[i]);
      addAnimatorListener(alphaAnim, new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          alphas[index] = (Integer) animation.getAnimatedValue();
          invalidate();
        }
      });
      animatorList.add(scaleAnim);
      animatorList.add(alphaAnim);
    }
    return animatorList;
  }
}
