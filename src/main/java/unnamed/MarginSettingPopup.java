/*
 * Spacing settings popup with four SeekBarForBook controls, each found by id in the inflated
 * layout and given its own SeekListener. The constructor configures the window as a focusable
 * popup that closes on an outside touch, matches the parent's width and wraps its height, then
 * calls initContentView. Every show variant attaches the popup and then starts showAnimation on
 * the animated layout. run() starts dismissAnimation on that same layout, and createContentView
 * hands the dismiss view to the base class.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.galnofen.ad.R;

import yzmg.view.SeekBarForBook;

public class MarginSettingPopup extends BaseAnimationPopupWindow
{
    private View popupView;
    private View animationLayout;
    private View dismissView;

    public MarginSettingPopup(Activity activity)
    {
        // Inflated with no parent, so the view gets its layout params only once it is set as the
        // popup content.
        popupView = View.inflate(activity, R.layout.popup_view_book_setting_margin, null);
        animationLayout = popupView.findViewById(R.id.ll_animation);
        // Must be assigned before initContentView runs at the end of the constructor, since
        // createContentView returns it.
        dismissView = popupView.findViewById(R.id.v_dismiss);
        final SeekBarForBook gapHang = (SeekBarForBook) popupView.findViewById(R.id.sbfb_gap_hang);
        gapHang.setSeekbarChangeListener(new SeekBarForBook.SeekListener()
        {
            @Override
            public void onSeekStart(SeekBarForBook seekBarForBook)
            {

            }

            @Override
            public void onSeekStop(SeekBarForBook seekBarForBook)
            {

            }

            @Override
            public void onProgressChanged(SeekBarForBook seekBarForBook, int progress, boolean fromSeekBar)
            {

            }
        });

        final SeekBarForBook gapDuan = (SeekBarForBook) popupView.findViewById(R.id.sbfb_gap_duan);
        gapDuan.setSeekbarChangeListener(new SeekBarForBook.SeekListener()
        {
            @Override
            public void onSeekStart(SeekBarForBook seekBarForBook)
            {

            }

            @Override
            public void onSeekStop(SeekBarForBook seekBarForBook)
            {

            }

            @Override
            public void onProgressChanged(SeekBarForBook seekBarForBook, int progress, boolean fromSeekBar)
            {

            }
        });
        final SeekBarForBook gapUpDown = (SeekBarForBook) popupView.findViewById(R.id.sbfb_gap_updown);
        gapUpDown.setSeekbarChangeListener(new SeekBarForBook.SeekListener()
        {
            @Override
            public void onSeekStart(SeekBarForBook seekBarForBook)
            {

            }

            @Override
            public void onSeekStop(SeekBarForBook seekBarForBook)
            {

            }

            @Override
            public void onProgressChanged(SeekBarForBook seekBarForBook, int progress, boolean fromSeekBar)
            {

            }
        });
        final SeekBarForBook gapLeftRight = (SeekBarForBook) popupView.findViewById(R.id.sbfb_gap_left_right);
        gapLeftRight.setSeekbarChangeListener(new SeekBarForBook.SeekListener()
        {
            @Override
            public void onSeekStart(SeekBarForBook seekBarForBook)
            {

            }

            @Override
            public void onSeekStop(SeekBarForBook seekBarForBook)
            {

            }

            @Override
            public void onProgressChanged(SeekBarForBook seekBarForBook, int progress, boolean fromSeekBar)
            {

            }
        });

        // Focusable, so the popup receives key events such as back while it is shown.
        setFocusable(true);
        // A transparent background, together with outside-touchable, lets a touch outside the
        // popup close it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(popupView);

        // A window-level enter and exit style, applied on top of the view animation started in
        // playShowAnimation.
        setAnimationStyle(R.style.AnimationPopup);

        initContentView();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y)
    {
        // Attaches first, then animates, so the animation starts on a view that is already in the
        // popup window.
        super.showAtLocation(parent, gravity, x, y);
        playShowAnimation();
    }

    @Override
    public void showAsDropDown(View anchor)
    {
        super.showAsDropDown(anchor);
        playShowAnimation();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff)
    {
        super.showAsDropDown(anchor, xoff, yoff);
        playShowAnimation();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity)
    {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        playShowAnimation();
    }

    public void playShowAnimation()
    {

        animationLayout.startAnimation(showAnimation);
    }

    @Override
    public void run()
    {
        // The exit counterpart, played on the same layout that the show animation uses.
        animationLayout.startAnimation(dismissAnimation);
    }

    @Override
    public View createContentView()
    {
        // The same dismiss view assigned in the constructor; it is never reassigned.
        return dismissView;
    }
}
