/*
 * Shows a list of ad entries in a full-screen popup built on a selectable linear layout, and dims
 * the host activity while shown through showAtLocation. The items come from a string array wrapped
 * in an adapter, and taps are forwarded as positions to one code callback. The exit control and a
 * tap on the surrounding area both start the inherited dismiss animation on the menu layout. Three
 * of the four show overrides start the inherited show animation after the base call, and dismiss
 * always resets the activity's dimming.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galnofen.ad.R;

import java.util.Arrays;
import java.util.List;

import yzmg.view.SelectLinerLayout;

/**
 * 类说明：广告列表View
 */
public class AdMenuPopupWindow extends BaseAnimationPopupWindow {
    private Activity activity;

    private CodeCallback itemClickListener;


    private SelectLinerLayout menuLayout;

    private BannerAdapter adapter;

    /**
     * The callback is read from the field at click time, so a later call replaces the target. The
     * layout hookup runs only when menuLayout was found in the constructor.
     */
    public void setItemClickListener(CodeCallback listener) {
        this.itemClickListener = listener;
        if (menuLayout != null) {
            WmLogger.newLoggerWithTag("AdMenuPopupWindows").debug("开始setAdMenuPopupWindowsItemClickListener" + menuLayout);
            menuLayout.setOnItemClickListener(new ViewCallback() {
                @Override
                public void onViewReady(int position, ViewGroup view, String data) {
                    WmLogger.newLoggerWithTag("AdMenuPopupWindows").debug("点击的是" + position);
                    // A tap with no callback set is only logged.
                    if(itemClickListener!=null){
                         itemClickListener.onCode(position);
                    }
                }
            });
        }

    }

    /**
     * A null array is ignored and the current adapter stays. Otherwise the array is wrapped in a
     * fixed-size list backed by it, and a new adapter over that list replaces the old one.
     */
    public void setItems(String[] items) {
        if (items != null) {
            List lists = Arrays.asList(items);
            adapter = new BannerAdapter(lists, activity);
            menuLayout.setAdapter(adapter);
        }
    }

    public AdMenuPopupWindow(Activity context) {
        this.activity = context;
        View contentView = View.inflate(context, R.layout.popup_menu, null);
        View popupWhite = contentView.findViewById(R.id.popup_white);
        menuLayout = (SelectLinerLayout) contentView.findViewById(R.id.sll_view);
        // The layout's exit control goes through run(), so it plays the same dismiss animation as
        // other callers of run().
        menuLayout.setExitClcikListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                run();
            }
        });

        // A tap on the area around the menu starts the dismiss animation directly.
        popupWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuLayout.startAnimation(dismissAnimation);
            }
        });
        setFocusable(true);
        WmLogger.newLoggerFor(this).debug("set ok");
        // The background is fully transparent, so only the inflated layout is visible over the
        // dimmed activity.
        ColorDrawable dw = new ColorDrawable(0x0000);
        this.setBackgroundDrawable(dw);
        // Outside touches and focus are enabled together, so the popup receives back presses and
        // taps outside its content.
        setOutsideTouchable(true);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(contentView);
        // The animation style is set on the host activity's window, not on the popup.
        context.getWindow().setWindowAnimations(R.style.my_style);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resetting alpha to 1 undoes the half dimming from showAtLocation, however the popup was
        // shown.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        startShowAnimation();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        startShowAnimation();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        startShowAnimation();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Dims the whole activity window to half opacity. Only this show path dims.
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);
    }

    public void startShowAnimation() {
        menuLayout.startAnimation(showAnimation);
    }

    @Override
    public void run() {
        menuLayout.startAnimation(dismissAnimation);
    }

    @Override
    public View createContentView() {
        return contentView;
    }
}
