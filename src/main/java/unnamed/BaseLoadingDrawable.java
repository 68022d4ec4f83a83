/*
 * Drives animated loading indicators. A subclass builds its animators in createAnimators,
 * registers one update listener per animator with addAnimatorListener, and paints each frame in
 * drawContent. start() creates the list once, attaches the stored listeners and starts every
 * animator. The listeners usually store a value and call invalidate, so draw() hands drawContent
 * the shared white, anti-aliased fill paint. stop() ends the started animators and removes their
 * listeners.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class BaseLoadingDrawable extends Drawable implements Animatable{
  private boolean initialized;
  private ArrayList<ValueAnimator> animators;
  /**
   * Listeners are kept in this map rather than only on the animators, so they can be reattached on
   * each start after stop() has removed them.
   */
  private HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> listeners = new HashMap<>();
  private static final Rect emptyRect = new Rect();
  private int alpha = 255;
  /**
   * Until onBoundsChange runs, this is a shared empty rect, so getWidth, getHeight and both
   * centers return 0.
   */
  protected Rect bounds = emptyRect;
  private Paint paint = new Paint();
  protected static final float DEFAULT_PADDING = 4;

  public BaseLoadingDrawable(){
    paint.setColor(Color.WHITE);
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
  }

  public void setColor(int color){
    paint.setColor(color);
  }

  @Override
  public void setAlpha(int i) {
    alpha = i;
  }

  @Override
  public int getAlpha(){
    return alpha;
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {

  }

  @Override
  public void draw(Canvas canvas) {
    drawContent(canvas, paint);
  }

  @Override
  public void start() {
    initAnimators();
    // start() does nothing when createAnimators returned null or the first animator is already
    // started. An empty list counts as not started, but it starts nothing.
    if((animators != null) && !hasStartedAnimators()){
      startAnimators();
      invalidateSelf();
    }
  }

  private void startAnimators(){
    for(int i=0; i<animators.size(); i++) {
      ValueAnimator animator = animators.get(i);
      ValueAnimator.AnimatorUpdateListener updateListener = listeners.get(animator);
      if(null != updateListener){
        // stop() removes all update listeners, so re-adding them here restores them without piling
        // up duplicates across stop/start cycles.
        animator.addUpdateListener(updateListener);
      }
      animator.start();
    }
  }

  private void stopAnimators(){
    if(null != animators) {
      for (ValueAnimator animator : animators) {
        if (animator != null && animator.isStarted()) {
          animator.removeAllUpdateListeners();
          animator.end();
        }
      }
    }
  }

  private void initAnimators() {
    if(!initialized) {
      // This runs only on the first start(), so a subclass that reads its bounds in
      // createAnimators sees the bounds current at that moment.
      animators = createAnimators();
      initialized = true;
    }
  }

  @Override
  public void stop(){
    stopAnimators();
  }

  // only the first animator decides the state
  private boolean hasStartedAnimators(){
    Iterator<ValueAnimator> iterator = animators.iterator();
    return iterator.hasNext() ? iterator.next().isStarted() : false;
  }

  @Override
  public boolean isRunning(){
    if(null == animators) return false;
    Iterator<ValueAnimator> iterator = animators.iterator();
    return iterator.hasNext() ? iterator.next().isRunning() : false;
  }

  public abstract ArrayList<ValueAnimator> createAnimators();

  public abstract void drawContent(Canvas canvas, Paint paint);

  public void addAnimatorListener(ValueAnimator animator,
                                  ValueAnimator.AnimatorUpdateListener listener){
    listeners.put(animator, listener);
  }

  @Override
  protected void onBoundsChange(Rect bounds){
    super.onBoundsChange(bounds);
    updateBounds(bounds);
  }

  public void updateBounds(Rect bounds) {
    applyBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
  }

  public void applyBounds(int left, int top, int right, int bottom){
    // A new Rect is stored, so later changes to the caller's rect don't move the drawing.
    this.bounds = new Rect(left, top, right, bottom);
  }

  public void invalidate(){
    invalidateSelf();
  }

  public int getWidth(){
    return bounds.width();
  }

  public int getHeight(){
    return bounds.height();
  }

  public int getCenterX() {
    return bounds.centerX();
  }

  public int getCenterY() {
    return bounds.centerY();
  }
}
