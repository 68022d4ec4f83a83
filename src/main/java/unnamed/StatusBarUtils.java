package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 状态栏与通用界面小工具。
 */
public class StatusBarUtils {

    public static final String DEFAULT_THEME_COLOR = "#12B7F5";

    /** 主题色：配置的标题栏背景色，未配置时用默认色 */
    public static String getThemeColor() {
        try {
            String color = SdkConfigManager.getInstance().getConfiguration().stateColumBean.titleBgColor;
            if (!TextUtils.isEmpty(color)) {
                Color.parseColor(color);
                return color;
            }
        } catch (Exception e) {
            // 没有配置时用默认色
        }
        return DEFAULT_THEME_COLOR;
    }

    public static void setTranslucentStatusBar(boolean translucent, Activity activity) {
        Window window = activity.getWindow();
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** 带文字的加载对话框 */
    public static Dialog createLoadingDialog(Context activity, String msg) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = AppUtil.dp2px(activity, 16);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.parseColor("#CC000000"));
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setText(msg);
        layout.addView(text);
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
