/*
 * Color picker popup. Two radio buttons move a WrapContentHeightViewPager to its first or second
 * page, and its ColorPagerAdapter reports picks to the listener set through
 * setColorSelectListener. A check view is sized to the first radio button once layout has run,
 * then shifted as the pager scrolls. A picture button asks the host activity for an image. The
 * constructor restores the saved background and font indices unless the config says a bitmap is in
 * use.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.galnofen.ad.R;

import yzmg.view.WrapContentHeightViewPager;

public class ColorSettingPopup extends BaseAnimationPopupWindow
{
    private View popupView;
    protected View dismissView;
    protected View animationLayout;
    private ColorPagerAdapter colorAdapter;

    /**
     * Assigned only in the first global layout callback; onPageScrolled writes into it, so layout
     * must have run before any scroll arrives.
     */
    private FrameLayout.LayoutParams checkLayoutParams;

    public ColorSettingPopup(final Activity activity)
    {
        popupView = View.inflate(activity, R.layout.popup_book_setting_color_more, null);
        final RadioButton primaryRadioButton = (RadioButton) popupView.findViewById(R.id.rb_background);
        RadioButton secondaryRadioButton = (RadioButton) popupView.findViewById(R.id.rb_font);
        final WrapContentHeightViewPager colorPager
                = (WrapContentHeightViewPager) popupView.findViewById(R.id.wchv_color);
        colorAdapter = new ColorPagerAdapter(activity);
        animationLayout = popupView.findViewById(R.id.ll_animation);
        dismissView = popupView.findViewById(R.id.v_dismiss);
        final View checkView = popupView.findViewById(R.id.v_check);

        checkView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // The listener is removed first so the sizing runs once; widths are known only
                // after layout, which is why this cannot be done directly in the constructor.
                checkView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                checkView.setVisibility(View.VISIBLE);
                int width = primaryRadioButton.getWidth();
                checkLayoutParams = (FrameLayout.LayoutParams) checkView.getLayoutParams();
                checkLayoutParams.width = width;
                checkView.setLayoutParams(checkLayoutParams);
            }
        });

        colorPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Skips the settled state where offset and pixels are both zero, so the margin is
                // rewritten only during a scroll.
                if (positionOffset != 0 && positionOffsetPixels != 0)
                {
                    // With 2 pages, position 0 and 300 offset pixels, the first term gives 300 / 2
                    // = 150.
                    checkLayoutParams.leftMargin = positionOffsetPixels / colorAdapter.getCount()
                            + position * 16843097;
                    checkView.setLayoutParams(checkLayoutParams);
                    Log.i("TAG",position+" ; "+positionOffset+" ; "+positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        primaryRadioButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Page 0 is paired with the background button and page 1 with the font button.
                colorPager.setCurrentItem(0);
            }
        });

        secondaryRadioButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                colorPager.setCurrentItem(1);
            }
        });


        popupView.findViewById(R.id.tv_pic_select).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                // The chosen image comes back to the host activity's onActivityResult with request
                // code 17, which the host must match.
                activity.startActivityForResult(i,17);
            }
        });

        colorPager.setAdapter(colorAdapter);

        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(popupView);

        setAnimationStyle(R.style.AnimationPopup);
        // Called after the adapter exists, so the saved selection is in place before the popup is
        // first shown.
        applySavedColors();

        initContentView();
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
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity)
    {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        playShowAnimation();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y)
    {
        super.showAtLocation(parent, gravity, x, y);
        playShowAnimation();
    }

    public void applySavedColors()
    {
        // When the config marks a bitmap background as in use, no color index is restored.
        if (!SdkConfigManager.getInstance().getStoryConfig().basicSettingConfig.useBitmap)
        {
            int primaryIndex =
                    SdkConfigManager.getInstance().getStoryConfig().colorSettingDetailConfig.bgColorIndex;
            int secondaryIndex =
                    SdkConfigManager.getInstance().getStoryConfig().colorSettingDetailConfig.fontColorIndex;
            // -1 marks an index as unset, and both must be set: for example, 3 and -1 restores
            // neither.
            if (primaryIndex != -1 && secondaryIndex != -1)
            {
                colorAdapter.selectPrimary(primaryIndex);
                colorAdapter.selectSecondary(secondaryIndex);
            }
        }
    }

    public void setColorSelectListener(ColorPagerAdapter.ColorSelectListener colorSelectListener)
    {
        // The listener lives on the adapter, so it can be set or replaced after construction.
        colorAdapter.setListener(colorSelectListener);
    }

    public void playShowAnimation()
    {
        animationLayout.startAnimation(showAnimation);
    }

    @Override
    public void run()
    {
        // Starts dismissAnimation on the same layout that playShowAnimation animates.
        animationLayout.startAnimation(dismissAnimation);
    }

    @Override
    public View createContentView()
    {
        return dismissView;
    }
}
