/*
 * Wraps an Android PopupWindow so that a touch outside its window closes it, and adds an animated
 * dismissal and a setup step for subclasses. A caller sets the content view first. configurePopup
 * then checks that view, calls the beforeShow hook and applies the background, wrap-content size
 * and touch and focus flags to the shared popupWindow. configurePopup does not show the popup.
 * dismissWithAnimation animates contentView and closes the window when the animation set ends.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class BasePopupWindow {
   protected Context context;
   
   protected PopupWindow popupWindow;

   protected WindowManager windowManager;

   protected Drawable background = null;

   protected View contentView;

   public BasePopupWindow(Context context) {
      this.context = context;
      popupWindow = new PopupWindow(context);
      // An ACTION_OUTSIDE event dismisses the popup at once and is consumed. Every other event
      // returns false so the popup handles it normally. Outside events only arrive because
      // configurePopup sets setOutsideTouchable(true).
      popupWindow.setTouchInterceptor(new View.OnTouchListener() {

         public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
               popupWindow.dismiss();
               return true;
            }
            return false;
         }
      });
      windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
   }

   protected void onDismiss() {

   }

   /**
    * The view is kept in contentView as well as in the popup, because configurePopup checks and
    * re-applies it and dismissWithAnimation animates it.
    */
   public void setContentView(View view) {
      contentView = view;
      popupWindow.setContentView(view);
   }

   /**
    * The three animators run together. Rotation and slide take 400 ms and the fade takes 600 ms.
    * The popup is dismissed when the animation ends.
    */
   public void dismissWithAnimation() {
      AnimatorSet set = new AnimatorSet();
      set.playTogether( //
            ObjectAnimator.ofFloat(contentView, "rotationX", 0, 90).setDuration(400), //
            ObjectAnimator.ofFloat(contentView, "translationY", 0, 250).setDuration(400), //
            ObjectAnimator.ofFloat(contentView, "alpha", 1, 0).setDuration(600)//
            );

      // An AnimatorSet ends after its longest child, here the 600 ms fade, so the window stays up
      // while the view fades.
      set.addListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationEnd(Animator animation) {
            popupWindow.dismiss();
         }
      });
      set.start();
   }

   protected void beforeShow() {

   }

   /**
    * Throws IllegalStateException unless setContentView was called first. beforeShow runs before
    * the background is chosen, so a subclass can assign background inside that hook.
    */
   protected void configurePopup() {
      if (contentView == null) {
         throw new IllegalStateException("setContentView was not called with a view to display.");
      }
      beforeShow();

      // A non-null drawable is always set: a null background field falls back to an empty
      // BitmapDrawable.
      if (background == null) {
         popupWindow.setBackgroundDrawable(new BitmapDrawable());
      } else {
         popupWindow.setBackgroundDrawable(background);
      }

      popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
      popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
      popupWindow.setTouchable(true);
      popupWindow.setFocusable(true);
      popupWindow.setOutsideTouchable(true);

      popupWindow.setContentView(contentView);
   }

}
