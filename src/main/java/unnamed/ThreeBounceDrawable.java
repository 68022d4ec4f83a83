/*
 * Draws three dots in a row. Each dot shrinks to 0.3 of its full size and recovers every 750 ms,
 * and the dots are staggered by 120 ms so the pulse ripples from left to right.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

public class ThreeBounceDrawable extends BaseLoadingDrawable {
  private float[] scales = new float[]{1,1,1};

  @Override
  public void drawContent(Canvas canvas, Paint paint){
    // Six radii plus two paddings of 4 fit the smaller side. At 100 by 100 the radius is 92 / 6 ≈
    // 15.33, which puts the centers near 15.3, 50 and 84.7 with 4-pixel gaps between the dots.
    float radius = (Math.min(getWidth(), getHeight()) - 2 * DEFAULT_PADDING) / 6;

    float cx = getWidth()/2 - (2*radius + DEFAULT_PADDING);
    int cy = getHeight()/2;
    for(int i=0;i<3;i++) {
      canvas.save();
      canvas.translate(cx+2*radius*i + DEFAULT_PADDING * i, cy);
      canvas.scale(scales[i], scales[i]);
      canvas.drawCircle(0, 0, radius, paint);
      canvas.restore();
    }
  }

  @Override
  public ArrayList<ValueAnimator> createAnimators() {
    ArrayList<ValueAnimator> animatorList = new ArrayList<>();
    int[] delays = new int[]{120, 240, 360};// 小球动画开始的时间依次延迟
    for(int i=0;i<3;i++) {
      ValueAnimator translateAnim = ValueAnimator.ofFloat(new float[]{1, 0.3f, 1});
      translateAnim.setDuration(750);
      translateAnim.setRepeatCount(ValueAnimator.INFINITE);
      // The start delay applies only before the first cycle, and the repeats keep the same period,
      // so the offset between dots persists.
      translateAnim.setStartDelay(delays[i]);
      final int index = i;
      addAnimatorListener(translateAnim, new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          scales[index] = (Float)animation.getAnimatedValue();
          invalidate();
        }
      });
      animatorList.add(translateAnim);
    }
    return animatorList;
  }
}
