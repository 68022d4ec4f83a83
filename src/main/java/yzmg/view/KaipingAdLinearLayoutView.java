/*
 * Splash ad layout inflated from layout_kaiping, with a main GifView, a second GifView for an app
 * ad, and a countdown button. startCountdown hands the countdown to the button when it is a
 * ClickToSkipButton, while run() is a separate handler-driven countdown that ticks once per second
 * and rewrites the button text. stopCountdown cancels both, and detaching from the window calls
 * it.
 */
package yzmg.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnofen.ad.R;

import unnamed.AdSdkManager;
import unnamed.AnimatorEndListener;
import unnamed.ProgressListener;
import unnamed.WmLogger;

public class KaipingAdLinearLayoutView extends LinearLayout implements Runnable {


    protected Button countButton;
    protected GifView contentView = null;
    protected GifView appAdsView;

    // 默认值
    protected int countdown = 5;
    protected Context context;
    /**
     * Set by startCountdown; once non-null it blocks further startCountdown calls, and run()
     * reports progress to it.
     */
    protected ProgressListener listener;

    public KaipingAdLinearLayoutView(Context context) {
        this(context, null);
    }

    public KaipingAdLinearLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KaipingAdLinearLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public GifView getGifView() {
        return contentView;
    }

    public TextView getTextView() {
        return this.countButton;
    }

    public ImageView getAppAds() {
        return appAdsView;
    }


    /**
     * Hides the app-ad view when neither a bitmap nor bytes are given; with anim set only the
     * bytes are used, otherwise only the bitmap.
     */
    public void setImageViewAppAds(final Bitmap bitmap, final boolean anim, final byte[] imageBytes, Rect aSuitableSize) {
        if (bitmap == null && imageBytes == null) {
            appAdsView.setVisibility(GONE);
            return;
        }
        if (anim) {
            appAdsView.setImageBytes(imageBytes, true);
        } else {
            appAdsView.setImageBitmap(bitmap);
        }
    }


    public void initView() {
        Log.e("layoutContext", context + "");
        LayoutInflater.from(context).inflate(R.layout.layout_kaiping, this, true);
        // The casts require the layout to declare these ids as GifView and Button.
        appAdsView = (GifView) findViewById(R.id.gv_app_ads);
        contentView = (GifView) findViewById(R.id.gv_content);
        countButton = (Button) findViewById(R.id.bt_count);
    }


    public void setImageViewBitmap(final Bitmap bitmap, final boolean anim, final byte[] imageBytes, Rect aSuitableSize) {
        // anim chooses between decoding imageBytes as a GIF and showing the static bitmap.
        if (anim) {
            contentView.setImageBytes(imageBytes, true);
        } else {
            contentView.setImageBitmap(bitmap);
        }
    }

    public void setTimers(int timer) {
        countdown = timer;
    }

    //开始倒计时
    public void startCountdown(final ProgressListener listener) {
        // The guard checks the field; the parameter is stored in it for run() and later calls.
        if (this.listener != null) return;
        this.listener = listener;
        // onFinish is sent at once, before any countdown runs; onStart follows only when the
        // ClickToSkipButton's animation ends.
        if (listener != null) listener.onFinish();
        // A plain Button gets no countdown here, although the listener is still stored.
        if (countButton == null || !(countButton instanceof ClickToSkipButton)) {
            return;
        }

        ClickToSkipButton clickToSkipButton = (ClickToSkipButton) countButton;
        clickToSkipButton.setAnimationListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) listener.onStart();
            }
        });
        // Seconds converted to milliseconds, so the default of 5 becomes 5000.
        clickToSkipButton.startCountdown(countdown * 1000);
    }

    public void stopCountdown() {
        try {
            // Removes this Runnable's posts and stops a running ClickToSkipButton countdown.
            AdSdkManager.getMainHandler().removeCallbacks(this);
            if (countButton instanceof ClickToSkipButton) {
                ((ClickToSkipButton) countButton).stopCountdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void run() {
        // Each tick reposts itself for one second later and then decrements. Starting from 5, the
        // listener sees onProgress with 4, 3, 2, 1 and 0, and the tick after 0 calls onStart and
        // stops.
        if (countdown == 0) {
            if (listener != null) listener.onStart();
            AdSdkManager.getMainHandler().removeCallbacks(this);
        } else {
            AdSdkManager.getMainHandler().postDelayed(this, 1000);
            countdown--;
            if (listener != null) listener.onProgress(countdown);
            // Shows the remaining count after a fixed prefix.
            countButton.setText("关闭:" + countdown);
            WmLogger.newLoggerWithTag("hello").debug("开始设置值" + Thread.currentThread().getName() + countdown);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching cancels any pending run() post and the button countdown.
        stopCountdown();
    }
}
