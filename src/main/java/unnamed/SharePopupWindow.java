/*
 * Full-screen popup holding a ShareView whose dismiss listener closes the popup. Both show
 * overrides call playShowAnimation, which calls shareView.hide(). dismiss first calls run, which
 * calls shareView.show() only while the window is still showing, and then closes the window. The
 * constructor also sets window animations on the host activity's window, not on the popup.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.galnofen.ad.R;

import yzmg.view.ShareView;

public class SharePopupWindow extends PopupWindow implements Task {

   private ShareView shareView;

   @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
   public SharePopupWindow(final Activity host, String shareContent) {
      super(host);
      View view = View.inflate(host, R.layout.popup_view_share, null);
      shareView = (ShareView) view.findViewById(R.id.sv_share);
      shareView.setShareContent(shareContent);
      shareView.setDismissAnimationListener(new ShareView.DismissListener() {
         @Override
         public void onDismiss(android.animation.Animator animation) {
            SharePopupWindow.this.dismiss();
         }
      });
      setFocusable(true);
      setBackgroundDrawable(new ColorDrawable(0));
      setOutsideTouchable(true);
      setWidth(WindowManager.LayoutParams.MATCH_PARENT);
      setHeight(WindowManager.LayoutParams.MATCH_PARENT);
      setContentView(view);
      // Changes the host activity window's animation style, not the popup's.
      host.getWindow().setWindowAnimations(R.style.my_style);
   }

   @Override
   public void showAtLocation(View parent, int gravity, int x, int y) {
      super.showAtLocation(parent, gravity, x, y);
      playShowAnimation();
   }

   @Override
   public void showAsDropDown(View anchor, int xoff, int yoff) {
      super.showAsDropDown(anchor, xoff, yoff);
      playShowAnimation();
   }

   @Override
   public void dismiss() {
      // run must come before super.dismiss(), because after that isShowing() is false and run does
      // nothing.
      run();
      super.dismiss();
   }

   /**
    * A null content value, or a missing shareView, is ignored and the previous content stays.
    */
   public void setShareContent(String content) {
      if (shareView != null && content != null) {
         shareView.setShareContent(content);
      }
   }

   public void playShowAnimation() {
      shareView.hide();
   }

   /**
    * Only acts while the popup is showing, so calling it after dismissal has no effect.
    */
   @Override
   public void run() {
      if (isShowing()) {
         shareView.show();
      }
   }

}
