/*
 * Reader settings popup. The constructor inflates the layout and wires each control to pass its
 * event to a listener field, which callers fill through the setters at any time, because the
 * handlers read the fields only when an event arrives. The night toggle flips isNight, stores it
 * in the shared story config, redraws its icon and label, and reports the colors for the new mode.
 * Every show variant attaches the popup, takes the host window out of fullscreen with a tinted
 * status bar, and starts the enter animations. Dismissal restores fullscreen through the dismiss
 * listener, and run() plays the exit animations.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnofen.ad.R;

import yzmg.view.SeekBarForBook;

public class BookSettingPopup extends BaseAnimationPopupWindow
{
    private NightModeListener nightModeListener;
    private View.OnClickListener settingDetailListener;
    private View.OnClickListener chapterPreListener;
    private View.OnClickListener chapterNextListener;
    private View.OnClickListener backListener;
    private View.OnClickListener moreListener;
    private SeekBarForBook.SeekListener bookSeekListener;
    /**
     * Created lazily by applyStatusBarStyle on first use and reused afterwards, so it stays bound
     * to the activity passed on that first call.
     */
    private BarStyleController statusBarTint;
    /**
     * Colors handed to NightModeListener on a toggle: the night pair is sent when isNight becomes
     * true, the day pair otherwise.
     */
    private String nightBackgroundColor = "#011423";
    private String dayBackgroundColor = "#1f3b4c";
    private String nightFontColor = "#000000";
    private String dayFontColor = "#000000";
    /**
     * Read from the saved settings in the constructor. The refreshNightLight call there draws the
     * label from this value.
     */
    private boolean isNight = false;


    private View popupView;
    private View animationTitleView;
    private View animationLayout;
    private Activity activity;
    private View dismissView;
    private SeekBarForBook chapterSeekBar;
    private ImageView nightLightIcon;
    private TextView nightLightText;

    public BookSettingPopup(Activity context)
    {
        popupView = View.inflate(context, R.layout.popup_view_book_setting_basic, null);
        animationTitleView = popupView.findViewById(R.id.animation_title);
        animationLayout = popupView.findViewById(R.id.ll_animation);
        activity = context;
        dismissView = popupView.findViewById(R.id.v_dismiss);
        // Each forwarding handler checks its listener for null at click time, so a control whose
        // listener was never set does nothing.
        popupView.findViewById(R.id.tv_chapter_pre).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (chapterPreListener != null)
                    chapterPreListener.onClick(v);
            }
        });
        popupView.findViewById(R.id.tv_chapter_next).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (chapterNextListener != null)
                    chapterNextListener.onClick(v);
            }
        });
        chapterSeekBar = (SeekBarForBook) popupView.findViewById(R.id.sb_chapter);
        // The popup installs its own SeekListener and relays all three callbacks, so callers
        // register through setBookSeekListener rather than on the bar itself.
        chapterSeekBar.setSeekbarChangeListener(new SeekBarForBook.SeekListener()
        {
            @Override
            public void onSeekStart(SeekBarForBook seekBarForBook)
            {
                if (bookSeekListener != null)
                    bookSeekListener.onSeekStart(seekBarForBook);
            }

            @Override
            public void onSeekStop(SeekBarForBook seekBarForBook)
            {
                if (bookSeekListener != null)
                    bookSeekListener.onSeekStop(seekBarForBook);
            }

            @Override
            public void onProgressChanged(SeekBarForBook seekBarForBook, int progress, boolean fromSeekBar)
            {
                if (bookSeekListener != null)
                    bookSeekListener.onProgressChanged(seekBarForBook, progress, fromSeekBar);
            }
        });


        nightLightIcon = (ImageView) popupView.findViewById(R.id.iv_night_light);
        nightLightText = (TextView) popupView.findViewById(R.id.tv_night_light);
        popupView.findViewById(R.id.ll_night).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Without a NightModeListener the click changes nothing: isNight, the saved config
                // and the label all stay as they were.
                if (nightModeListener!=null) {
                    isNight = !isNight;
                    // Writes the new mode into the shared config, so the next popup built reads it
                    // back in its constructor.
                    SdkConfigManager.getInstance().getStoryConfig().basicSettingConfig.isNight = isNight;
                    int nightLightIconRes = isNight?R.drawable.icon_mon:R.drawable.icon_light_big;
                    String currentBackgroundColor = isNight?nightBackgroundColor:dayBackgroundColor;
                    String currentFontColor = isNight?nightFontColor:dayFontColor;
                    // Uses the same icon and label mapping as refreshNightLight; keep the two in
                    // step.
                    String nightLightText = isNight?"夜间":"白天";
                    nightLightIcon.setImageResource(nightLightIconRes);
                    BookSettingPopup.this.nightLightText.setText(nightLightText);
                    nightModeListener.onNightModeChanged(isNight,currentBackgroundColor,currentFontColor);
                }
            }
        });
        popupView.findViewById(R.id.ll_setting_dital).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (settingDetailListener != null)
                    settingDetailListener.onClick(v);
            }
        });
        popupView.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (backListener != null)
                    backListener.onClick(v);
            }
        });
        popupView.findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (moreListener != null)
                    moreListener.onClick(v);
            }
        });


        setFocusable(true);
        // A transparent background, together with outside-touchable, lets a touch outside the
        // popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(popupView);

        setAnimationStyle(R.style.AnimationPopup);

        // Undoes the non-fullscreen, tinted state applied on show, so every way of dismissing
        // returns the reader to fullscreen.
        setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                applyStatusBarStyle(true, activity);
            }
        });


        // isNight must be loaded before refreshNightLight, which draws the icon and label from it;
        // the field initializer's false only holds until this line.
        isNight = SdkConfigManager.getInstance().getStoryConfig().basicSettingConfig.isNight;
        refreshNightLight();
        // Runs last, after setContentView and after dismissView is assigned, so createContentView
        // already has a view to return.
        initContentView();
    }

    @Override
    public void showAsDropDown(View anchor)
    {
        // The popup is attached first; then the status bar changes and the enter animations start
        // on views that are already on screen.
        super.showAsDropDown(anchor);
        applyStatusBarStyle(false,activity);
        playShowAnimation();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff)
    {
        super.showAsDropDown(anchor, xoff, yoff);
        applyStatusBarStyle(false,activity);
        playShowAnimation();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity)
    {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        applyStatusBarStyle(false,activity);
        playShowAnimation();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y)
    {
        super.showAtLocation(parent, gravity, x, y);
        applyStatusBarStyle(false,activity);
        playShowAnimation();
    }

    /**
     * Draws the toggle from isNight alone, without touching the config or the listener; for
     * example, isNight true gives icon_mon with the 夜间 label.
     */
    public void refreshNightLight(){
        int nightLightIconRes = isNight?R.drawable.icon_mon:R.drawable.icon_light_big;
        String nightLightText = isNight?"夜间":"白天";
        nightLightIcon.setImageResource(nightLightIconRes);
        this.nightLightText.setText(nightLightText);
    }

    public void playShowAnimation()
    {
        // Two views animate together: the content layout with showAnimation and the title with
        // enterAnimation, both supplied by the base class.
        animationLayout.startAnimation(showAnimation);
        animationTitleView.startAnimation(enterAnimation);
    }

    @Override
    public void run()
    {
        // The counterpart of playShowAnimation: it starts dismissAnimation and exitAnimation on
        // the same two views.
        animationLayout.startAnimation(dismissAnimation);
        animationTitleView.startAnimation(exitAnimation);
    }

    @Override
    public View createContentView()
    {
        // The dismiss view is handed to the base class through this hook.
        return dismissView;
    }

    public void setNightModeListener(NightModeListener listener)
    {
        nightModeListener = listener;
    }

    public void setSettingDetailListener(View.OnClickListener listener)
    {

        settingDetailListener = listener;
    }

    public void setChapterPreListener(View.OnClickListener preListener)
    {
        chapterPreListener = preListener;
    }

    public void setChapterNextListener(View.OnClickListener nextListener)
    {
        chapterNextListener = nextListener;
    }

    public void setBackListener(View.OnClickListener backListener)
    {
        this.backListener = backListener;
    }

    public void setMoreListener(View.OnClickListener moreListener)
    {
        this.moreListener = moreListener;
    }

    /**
     * switch between fullscreen and a shown, tinted status bar
     *
     * @param isLight true restores fullscreen, false shows the status bar
     */
    public void applyStatusBarStyle(boolean isLight,Activity activity)
    {


        // Each branch clears the opposite window flag before adding its own, so FLAG_FULLSCREEN
        // and FLAG_FORCE_NOT_FULLSCREEN are not left set together.
        if (isLight) {
            if (statusBarTint == null) {
                statusBarTint = new BarStyleController(activity);
            }
            statusBarTint.setTintEnabled(false);
            // Alpha 0 makes the tint fully transparent, on top of disabling it.
            statusBarTint.setTintColor(Color.argb(0, 255, 0, 0));
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            // The flags are already changed before this block, so an exception here leaves the
            // status bar shown but possibly untinted; the exception is only printed.
            try {
                // Translucent status is requested only from API 19 upward; below that, only the
                // flags and the tint controller apply.
                if (Build.VERSION.SDK_INT >= 19) {
                    StatusBarUtils.setTranslucentStatusBar(true, activity);
                }
                if (statusBarTint == null) {
                    statusBarTint = new BarStyleController(activity);
                }
                statusBarTint.setTintEnabled(true);
                // The tint shown while the popup is open.
                statusBarTint.setTintColor(Color.parseColor("#292929"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setBookSeekListener(SeekBarForBook.SeekListener seekListener) {
        this.bookSeekListener = seekListener;
    }


    public void setChapterProgress(int progress){
        // Sets the bar position from code, passing the value through unchanged.
        chapterSeekBar.setCurrentPrecent(progress);
    }

    public interface NightModeListener
    {
        /**
         * Receives the new mode plus the background and font colors for that mode as hex strings,
         * for example "#011423" and "#000000" when switching to night.
         */
        void onNightModeChanged(boolean nightMode,String backgroundColor ,String fontColor);
    }
}
