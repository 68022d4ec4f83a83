package yzmg.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnofen.ad.R;

import unnamed.AppUtil;
import unnamed.AssetScriptLoader;
import unnamed.ViewClickListener;
import unnamed.WmLogger;

public class BaseGuanggaoLinearLayoutView extends LinearLayout implements View.OnClickListener{
    protected Context context;
    protected Bitmap closeBitmap;
    protected WmLogger logger;

    public BaseGuanggaoLinearLayoutView(Context context) {
        this(context, null, 0);
    }

    public BaseGuanggaoLinearLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseGuanggaoLinearLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        closeBitmap = AssetScriptLoader.loadAssetBitmap("close.png");
        setOrientation(LinearLayout.VERTICAL);
        logger = WmLogger.newLoggerWithTag(getClass().getSimpleName());
    }

    protected ImageView closeButton;

    protected ViewClickListener clickListener;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - AppUtil.dp2px(context,15.0F));
    }

    public Bitmap getCloseBitmap() {
        return closeBitmap;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (closeBitmap == null) {
            closeBitmap = AssetScriptLoader.loadAssetBitmap("close.png");
        }
        addCloseButton();
    }

    private void addCloseButton() {
        removeView(closeButton);


        closeButton = new ImageView(context);
        closeButton.setId(R.id.tv_title);
        addView(closeButton);

        ViewGroup.LayoutParams lp = closeButton.getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lp;
            lp.width = AppUtil.dp2px(context, 100.0F);
            lp.height = AppUtil.dp2px(context, 15.0F);
            closeButton.setImageBitmap(closeBitmap);
            llp.gravity = Gravity.RIGHT;
            closeButton.setLayoutParams(llp);
            closeButton.setOnClickListener(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (closeButton != null && closeButton.getParent() == this) {
            int s = closeButton.getWidth();
            int h = closeButton.getHeight();
            closeButton.layout((r - l) - s*2, 0, (r - l) - 10, h);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (closeBitmap != null) {
            closeBitmap.recycle();
            closeBitmap = null;
        }
        if (getCloseBitmap() != null) {
            getCloseBitmap().recycle();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                setVisibility(GONE);
                ViewParent vp = getParent();
                if (vp != null && vp instanceof ViewGroup) {
                    ((ViewGroup) vp).removeView(BaseGuanggaoLinearLayoutView.this);
                }
                if (clickListener != null) {
                    clickListener.onViewClick(this);
                }
                break;
        }
    }

    public void setClickListener(ViewClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
