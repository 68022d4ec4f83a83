package yzmg.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Footer of AllViewRefreshLayout. The layout sets state 0 while pulling up and loading
 * (it does so only while there is more to load) and 2 when loading has finished
 * (text from setSuccess: loaded, failed, or nothing more).
 */
public class WMRecycleviewRefreshFootView extends LinearLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_DONE = 2;

    private ProgressBar progressBar;
    private TextView stateText;
    private boolean success = true;
    private boolean hasMore = true;

    public WMRecycleviewRefreshFootView(Context context) {
        this(context, null);
    }

    public WMRecycleviewRefreshFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        float density = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (50 * density));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar, new LayoutParams((int) (20 * density), (int) (20 * density)));
        stateText = new TextView(context);
        stateText.setTextColor(Color.GRAY);
        stateText.setTextSize(14);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) (8 * density);
        addView(stateText, lp);
        setState(STATE_LOADING);
    }

    public void setState(int state) {
        progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_DONE:
                if (!success) {
                    stateText.setText("加载失败");
                } else {
                    stateText.setText(hasMore ? "加载完成" : "没有更多了");
                }
                break;
            default:
                stateText.setText("正在加载...");
                break;
        }
    }

    /**
     * Result of the last load and whether more pages remain, shown by the done state.
     */
    public void setSuccess(boolean success, boolean hasMore) {
        this.success = success;
        this.hasMore = hasMore;
    }
}
