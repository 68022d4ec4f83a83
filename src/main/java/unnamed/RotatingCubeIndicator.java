package unnamed;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

/**
 * A square that flips in 3D: half a turn about the X axis, then half a turn about the Y axis.
 */
public class RotatingCubeIndicator extends BaseLoadingDrawable {
  private float degreesX;
  private float degreesY;
  private Camera camera = new Camera();
  private Matrix matrix = new Matrix();

  @Override
  public void drawContent(Canvas canvas, Paint paint) {
    // The square takes half of the shorter side, centered.
    float half = Math.min(getWidth(), getHeight()) / 4;
    camera.save();
    camera.rotateX(degreesX);
    camera.rotateY(degreesY);
    camera.getMatrix(matrix);
    camera.restore();
    // The camera turns about (0,0), so the matrix is moved to turn about the center.
    matrix.preTranslate(-getWidth() / 2f, -getHeight() / 2f);
    matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
    canvas.save();
    canvas.concat(matrix);
    canvas.drawRect(new RectF(getWidth() / 2f - half, getHeight() / 2f - half,
            getWidth() / 2f + half, getHeight() / 2f + half), paint);
    canvas.restore();
  }

  @Override
  public ArrayList<ValueAnimator> createAnimators() {
    ArrayList<ValueAnimator> animators = new ArrayList<>();
    // X turns in the first half of the 2000ms cycle, Y in the second half.
    ValueAnimator rotateXAnim = ValueAnimator.ofFloat(new float[]{0, 180, 180, 0, 0});
    rotateXAnim.setInterpolator(new LinearInterpolator());
    rotateXAnim.setDuration(2000);
    rotateXAnim.setRepeatCount(-1);
    addAnimatorListener(rotateXAnim, new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        degreesX = (Float) valueAnimator.getAnimatedValue();
        invalidate();
      }
    });

    ValueAnimator rotateYAnim = ValueAnimator.ofFloat(new float[]{0, 0, 180, 180, 0});
    rotateYAnim.setInterpolator(new LinearInterpolator());
    rotateYAnim.setDuration(2000);
    rotateYAnim.setRepeatCount(-1);
    addAnimatorListener(rotateYAnim, new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        degreesY = (Float) valueAnimator.getAnimatedValue();
        invalidate();
      }
    });

    animators.add(rotateXAnim);
    animators.add(rotateYAnim);
    return animators;
  }
}
