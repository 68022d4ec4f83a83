package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

/**
 * Five upright bars that stretch and shrink one after another.
 */
public class ScaleBarsIndicator extends BaseLoadingDrawable {
  private float[] scaleYs = new float[]{1, 1, 1, 1, 1};

  @Override
  public void drawContent(Canvas canvas, Paint paint) {
    // Five bars and four gaps of half a bar fill the width: width 110 gives bars of 15.7.
    float barWidth = getWidth() / 7f;
    float barHeight = getHeight() - 2 * DEFAULT_PADDING;
    for (int i = 0; i < 5; i++) {
      canvas.save();
      // Each bar scales about its own center.
      canvas.translate(barWidth / 2 + barWidth * 1.5f * i, getHeight() / 2);
      canvas.scale(1, scaleYs[i]);
      canvas.drawRoundRect(new RectF(-barWidth / 2, -barHeight / 2, barWidth / 2, barHeight / 2),
              barWidth / 4, barWidth / 4, paint);
      canvas.restore();
    }
  }

  @Override
  public ArrayList<ValueAnimator> createAnimators() {
    ArrayList<ValueAnimator> animatorList = new ArrayList<>();
    // 每根竖条依次延迟开始
    int[] delays = new int[]{100, 200, 300, 400, 500};
    for (int i = 0; i < 5; i++) {
      ValueAnimator scaleAnim = ValueAnimator.ofFloat(new float[]{1, 0.4f, 1});
      scaleAnim.setDuration(1000);
      scaleAnim.setRepeatCount(-1);
      scaleAnim.setStartDelay(delays[i]);
      final int index = i;
      addAnimatorListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          scaleYs[index] = (Float) animation.getAnimatedValue();
          invalidate();
        }
      });
      animatorList.add(scaleAnim);
    }
    return animatorList;
  }
}
