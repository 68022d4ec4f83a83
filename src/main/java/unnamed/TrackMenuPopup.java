/*
 * Builds a menu of ActionItem rows in a horizontal or vertical layout. addTrack appends rows and
 * wires their clicks. showAt runs configurePopup, measures the content and works out x and y. It
 * then places an arrow at the anchor's center, starts an entry animation and shows the shared
 * popupWindow. clickedItem records whether a row click closed the menu, and onDismiss reports to
 * dismissListener only when it did not.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.galnofen.ad.R;

import java.util.ArrayList;
import java.util.List;

public class TrackMenuPopup extends BasePopupWindow implements PopupWindow.OnDismissListener {
   /**
    * Any type other than 0 selects the vertical layout.
    */
   private static final int HORIZONTAL = 0;

   private View contentRoot;

   private DismissListener dismissListener;

   /**
    * Reset to false on each showAt and set to true when a row click closes the menu.
    */
   private boolean clickedItem;

   private int orientation;

   private LayoutInflater inflater;

   private List<ActionItem> tracks = new ArrayList<ActionItem>();

   private ItemClickListener itemClickListener;

   private ImageView arrowDown, arrowUp;

   private ViewGroup trackContainer;

   /**
    * trackIndex and trackCount both start at 0 and rise together in addTrack. trackIndex is the
    * insert position in the container; trackCount is captured as the row's index into tracks.
    */
   private int trackIndex;

   private ScrollView scrollView;

   private int trackCount;

   /**
    * Recorded on the first showAt only and reused afterwards, so rows added later do not change
    * the width used for placement.
    */
   private int cachedWidth = 0;

   private int maxTracks;

   public TrackMenuPopup(Context context, int type) {
      super(context);
      orientation = type;
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      if (orientation == HORIZONTAL) {
         inflateLayout(R.layout.popup_horizontal);
      } else {
         inflateLayout(R.layout.popup_vertical);
      }

      maxTracks = 5;
      trackCount = 0;
   }

   /**
    * Throws IndexOutOfBoundsException for an index outside the added tracks.
    */
   public ActionItem getTrack(int index) {
      return tracks.get(index);
   }

   /**
    * The layout must contain the tracks, arrow_down, arrow_up and scroller ids. The root is passed
    * to setContentView so configurePopup finds a content view.
    */
   public void inflateLayout(int resourceId) {
      contentRoot = (ViewGroup) inflater.inflate(resourceId, null);
      trackContainer = (ViewGroup) contentRoot.findViewById(R.id.tracks);
      arrowDown = (ImageView) contentRoot.findViewById(R.id.arrow_down);
      arrowUp = (ImageView) contentRoot.findViewById(R.id.arrow_up);
      scrollView = (ScrollView) contentRoot.findViewById(R.id.scroller);
      contentRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
      setContentView(contentRoot);
   }

   public void setItemClickListener(ItemClickListener listener) {
      this.itemClickListener = listener;
   }

   /**
    * The first added row gets index 0. The click listener receives the item id as both pos and
    * actionId. It then closes the popup directly, without animation, unless that row's isChecked()
    * is true.
    */
   public void addTrack(ActionItem track) {
      tracks.add(track);
      final int index = trackCount;
      final int itemId = track.getItemId();
      track.rootView.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            if (itemClickListener != null) {
               itemClickListener.onItemClick(TrackMenuPopup.this, itemId, itemId);
            }
            if ( !getTrack(index).isChecked()) {
               clickedItem = true;
               popupWindow.dismiss();
            }
         }
      });

      track.rootView.setFocusable(true);
      track.rootView.setClickable(true);
      // trackIndex equals the number of rows added so far, so each row is appended after the
      // others.
      trackContainer.addView(track.rootView, trackIndex);
      trackCount++;
      trackIndex++;
   }

   /**
    * configurePopup throws if no content view was set. clickedItem is reset so a new showing
    * starts without a row click.
    */
   public void showAt(View anchor) {
      configurePopup();
      clickedItem = false;
      int[] reference = new int[2];
      anchor.getLocationOnScreen(reference);
      Rect anchorRect = new Rect(reference[0], reference[1],
            reference[0] + anchor.getWidth(), reference[1]
                  + anchor.getHeight());
      contentRoot.measure(WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT);

      int rootHeight = contentRoot.getMeasuredHeight();
      if (cachedWidth == 0) {
         cachedWidth = contentRoot.getMeasuredWidth();
      }

      int screenWidth = windowManager.getDefaultDisplay().getWidth();
      int screenHeight = windowManager.getDefaultDisplay().getHeight();

      int xPos, yPos, arrowPos;

      // Worked example: screen width 1080, popup width 400, anchor left 900, anchor width 100.
      // Since 900 + 400 exceeds 1080, the right edges are aligned: xPos = 900 - 300 = 600 and
      // arrowPos = 950 - 600 = 350.
      if (anchorRect.left + cachedWidth > screenWidth) {
         xPos = anchorRect.left - (cachedWidth - anchor.getWidth());
         // Clamped to 0 when the popup is wider than the space left of the anchor's right edge.
         xPos = (xPos < 0) ? 0 : xPos;

         arrowPos = anchorRect.centerX() - xPos;
      } else {
         // An anchor wider than the popup gets the popup centered on it. For anchor left 100,
         // width 600 and popup 400: xPos = 400 - 200 = 200. Otherwise the left edges line up.
         if (anchor.getWidth() > cachedWidth) {
            xPos = anchorRect.centerX() - (cachedWidth / 2);
         } else {
            xPos = anchorRect.left;
         }

         arrowPos = anchorRect.centerX() - xPos;
      }

      int dyTop = anchorRect.top;
      int dyBottom = screenHeight - anchorRect.bottom;

      // the popup is always placed above the anchor; shrink the list when it does not fit
      if (rootHeight > dyTop) {
         // Worked example: anchor top 300, anchor height 80, popup height 500. The popup goes at y
         // = 15 and the scroller height becomes 220. With a popup height of 200 instead, yPos is
         // 100, so the popup's bottom meets the anchor's top.
         yPos = 15;
         ViewGroup.LayoutParams l = scrollView.getLayoutParams();
         l.height = dyTop - anchor.getHeight();
      } else {
         yPos = anchorRect.top - rootHeight;
      }
      // onTop is always true, so the down-pointing arrow is the one shown.
      boolean onTop = true;
      showArrow( ((onTop) ? R.id.arrow_down : R.id.arrow_up), arrowPos);
      /*
       * set animation
       */
      animateIn(screenWidth,anchorRect.centerX(),onTop);
      popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

   }

   /**
    * Reverses dismissWithAnimation: rotationX goes 90 to 0 and translationY goes 250 to 0 over 400
    * ms, and alpha goes 0 to 1 over 600 ms. It starts just before showAtLocation.
    */
   private void animateIn(int windowWidth,int centerX ,boolean top) {
      AnimatorSet set = new AnimatorSet();
      set.playTogether(//
            ObjectAnimator.ofFloat(contentRoot, "rotationX", 90, 0).setDuration(400), //
            ObjectAnimator.ofFloat(contentRoot, "translationY", 250, 0).setDuration(400), //
            ObjectAnimator.ofFloat(contentRoot, "alpha", 0, 1).setDuration(600)//
            );
      set.start();
   }

   /**
    * Only R.id.arrow_up selects the up arrow; any other id shows the down arrow. The width is read
    * from arrowUp even when the down arrow is shown.
    */
   private void showArrow(int whichArrow, int requestedX) {
      final View showArrow = (whichArrow == R.id.arrow_up) ? arrowUp : arrowDown;
      final View hideArrow = (whichArrow == R.id.arrow_up) ? arrowDown : arrowUp;

      final int arrowWidth = arrowUp.getMeasuredWidth();
      showArrow.setVisibility(View.VISIBLE);
      ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
      // Centers the arrow on requestedX: for 350 and a 40-pixel arrow, the left margin is 330.
      param.leftMargin = requestedX - arrowWidth / 2;
      // INVISIBLE, unlike GONE, keeps the hidden arrow's layout space.
      hideArrow.setVisibility(View.INVISIBLE);

   }

   /**
    * Reports only dismissals that did not come from a row click, that is when clickedItem is
    * false.
    */
   public void onDismiss() {
      if ( !clickedItem && dismissListener != null) {
         dismissListener.onDismissed();
      }
   }

   public interface DismissListener {
      public abstract void onDismissed();
   }

   /**
    * addTrack passes the item id as both pos and actionId.
    */
   public interface ItemClickListener {
      public abstract void onItemClick(TrackMenuPopup source, int pos, int actionId);

   }
}
