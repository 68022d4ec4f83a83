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
 * Header of AllViewRefreshLayout. States (the layout's codes): 0 pull down to refresh,
 * 1 release to refresh, 2 refreshing, 3 done (text from setSuccess).
 */
public class WMRecycleviewRefreshHeadView extends LinearLayout {
    public static final int STATE_INIT = 0;
    public static final int STATE_RELEASE = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    private ProgressBar progressBar;
    private TextView stateText;
    private boolean success = true;

    public WMRecycleviewRefreshHeadView(Context context) {
        this(context, null);
    }

    public WMRecycleviewRefreshHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        float density = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (50 * density));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams((int) (20 * density), (int) (20 * density)));
        stateText = new TextView(context);
        stateText.setTextColor(Color.GRAY);
        stateText.setTextSize(14);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) (8 * density);
        addView(stateText, lp);
        setState(STATE_INIT);
    }

    public void setState(int state) {
        progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_RELEASE:
                stateText.setText("松开立即刷新");
                break;
            case STATE_REFRESHING:
                stateText.setText("正在刷新...");
                break;
            case STATE_DONE:
                stateText.setText(success ? "刷新成功" : "刷新失败");
                break;
            default:
                stateText.setText("下拉刷新");
                break;
        }
    }

    /**
     * Result of the last refresh, shown by the done state.
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }
}
