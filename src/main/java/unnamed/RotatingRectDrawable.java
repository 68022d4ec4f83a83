/*
 * Draws two small rectangles that travel around the corners of the bounds on diagonally opposite
 * sides while spinning and pulsing in size. Six linear, infinitely repeating 1600 ms animators are
 * built: an x and a y animator per rectangle, plus one shared scale and one shared rotation.
 * drawContent translates, rotates and scales the canvas for each rectangle before drawing it
 * centered on its position.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

public class RotatingRectDrawable extends BaseLoadingDrawable {
  float rotation;
  float[] xPositions = new float[2];
  float[] yPositions = new float[2];
  float rectScale = 1;
  @Override
  public void drawContent(Canvas canvas, Paint paint){
    // Integer division sizes each rectangle at a fifth of the bounds, so a 100 by 60 box gives 20
    // by 12.
    float rectSize = getWidth()/5;
    float rectHeight = getHeight()/5;
    for(int i=0;i<2;i++) {
      canvas.save();
      canvas.translate(xPositions[i], yPositions[i]);
      canvas.rotate(rotation);
      canvas.scale(rectScale, rectScale);
      canvas.drawRect(new RectF(-rectSize/2, -rectHeight/2, rectSize/2, rectHeight/2), paint);
      canvas.restore();
    }
  }

  @Override
  public ArrayList<ValueAnimator> createAnimators() {
    ArrayList<ValueAnimator> animators = new ArrayList<>();
    // The travel keyframes use the bounds current when start() first builds the animators, and
    // later bounds changes don't update them. With no bounds set yet, every keyframe is 0.
    float rectSize = getWidth()/5;
    float rectHeight = getHeight()/5;
    // 两个小方块的位置初始话
    for(int i=0;i<2;i++) {
      // rect的起始位置
      xPositions[i] = rectSize;
      // Five keyframes make four 400 ms legs. Together with the y keyframes, rectangle 0 moves
      // top-left, top-right, bottom-right, bottom-left and back, which in a 100-square box is
      // (20,20), (80,20), (80,80), (20,80).
      ValueAnimator moveXAnim = ValueAnimator.ofFloat(new float[]{rectSize, getWidth() - rectSize,
              getWidth() - rectSize, rectSize, rectSize});
      // Rectangle 1 runs the same loop from the opposite corner, so while running the two stay
      // diagonally across from each other.
      if(i == 1) {
        moveXAnim = ValueAnimator.ofFloat(new float[]{getWidth() - rectSize, rectSize, rectSize,
                getWidth() - rectSize, getWidth() - rectSize});
      }
      moveXAnim.setInterpolator(new LinearInterpolator());
      moveXAnim.setDuration(1600);
      moveXAnim.setRepeatCount(-1);
      // The loop variable is copied into a final local because the anonymous listener can only
      // capture final locals, and i changes.
      final int index = i;
      addAnimatorListener(moveXAnim, new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
          xPositions[index] = (Float)valueAnimator.getAnimatedValue();
          invalidate();
        }
      });

      yPositions[i] = rectHeight;
      ValueAnimator moveYAnim = ValueAnimator.ofFloat(new float[]{rectHeight, rectHeight,
       getHeight() - rectHeight, getHeight() - rectHeight, rectHeight});
      if(i == 1) {
        moveYAnim = ValueAnimator.ofFloat(new float[]{getHeight() - rectHeight, getHeight() -
                rectHeight, rectHeight, rectHeight, getHeight() - rectHeight});
      }
      moveYAnim.setDuration(1600);
      moveYAnim.setInterpolator(new LinearInterpolator());
      moveYAnim.setRepeatCount(-1);
      final int yIndex = i;
      addAnimatorListener(moveYAnim, new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
          yPositions[yIndex] = (Float)valueAnimator.getAnimatedValue();
          invalidate();
        }
      });

      animators.add(moveXAnim);
      animators.add(moveYAnim);

    }
    // The scale reaches 0.5 at 400 ms and 1200 ms, when the rectangles sit at corners, and is back
    // at 1 at 800 ms and 1600 ms.
    ValueAnimator scaleAnim = ValueAnimator.ofFloat(new float[]{1,0.5f, 1,0.5f, 1});
    scaleAnim.setDuration(1600);
    scaleAnim.setInterpolator(new LinearInterpolator());
    scaleAnim.setRepeatCount(-1);
    addAnimatorListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        rectScale = (Float)valueAnimator.getAnimatedValue();
        invalidate();
      }
    });

    // The rotation advances 180 degrees per leg, two full turns per cycle, so the restart at 0
    // lines up with the end value of 720.
    ValueAnimator rotateAnim = ValueAnimator.ofFloat(new float[]{0,180, 360,540, 720});
    rotateAnim.setDuration(1600);
    rotateAnim.setInterpolator(new LinearInterpolator());
    rotateAnim.setRepeatCount(-1);
    addAnimatorListener(rotateAnim, new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        rotation = (Float)valueAnimator.getAnimatedValue();
        invalidate();
      }
    });

    animators.add(scaleAnim);
    animators.add(rotateAnim);

    return animators;
  }
}
