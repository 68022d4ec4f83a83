package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

/**
 * A 3x3 grid of balls, each pulsing at its own pace.
 */
public class GridScaleIndicator extends BaseLoadingDrawable {
  private float[] scales = new float[]{1, 1, 1, 1, 1, 1, 1, 1, 1};
  private int[] alphas = new int[]{255, 255, 255, 255, 255, 255, 255, 255, 255};

  @Override
  public void drawContent(Canvas canvas, Paint paint) {
    // Three balls and two paddings fit the shorter side: 100x100 gives a radius of 15.3.
    float radius = (Math.min(getWidth(), getHeight()) - DEFAULT_PADDING * 2) / 6;
    float x = getWidth() / 2 - (radius * 2 + DEFAULT_PADDING);
    float y = getHeight() / 2 - (radius * 2 + DEFAULT_PADDING);
    for (int i = 0; i < 3; i++) {
      for (int j = 0; j < 3; j++) {
        canvas.save();
        canvas.translate(x + radius * 2 * j + DEFAULT_PADDING * j, y + radius * 2 * i + DEFAULT_PADDING * i);
        canvas.scale(scales[3 * i + j], scales[3 * i + j]);
        paint.setAlpha(alphas[3 * i + j]);
        canvas.drawCircle(0, 0, radius, paint);
        canvas.restore();
      }
    }
    paint.setAlpha(255);
  }

  @Override
  public ArrayList<ValueAnimator> createAnimators() {
    ArrayList<ValueAnimator> animatorList = new ArrayList<>();
    // Different durations and delays keep the balls out of step.
    int[] durations = {720, 1020, 1280, 1420, 1450, 1180, 870, 1450, 1060};
    int[] delays = {0, 100, 200, 300, 400, 500, 600, 700, 800};
    for (int i = 0; i < 9; i++) {
      final int index = i;
      ValueAnimator scaleAnim = ValueAnimator.ofFloat(new float[]{1, 0.5f, 1});
      scaleAnim.setDuration(durations[i]);
      scaleAnim.setRepeatCount(-1);
      scaleAnim.setStartDelay(delays[i]);
      addAnimatorListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          scales[index] = (Float) animation.getAnimatedValue();
          invalidate();
        }
      });

      ValueAnimator alphaAnim = ValueAnimator.ofInt(new int[]{255, 120, 255});
      alphaAnim.setDuration(durations[i]);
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
