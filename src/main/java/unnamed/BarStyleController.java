package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏、导航栏着色。
 */
public class BarStyleController {

    private final Window window;
    private boolean statusBarTintEnabled;
    private boolean navigationBarTintEnabled;

    public BarStyleController(Activity activity) {
        window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
        if (!enabled) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        navigationBarTintEnabled = enabled;
    }

    public void setTintEnabled(boolean enabled) {
        setStatusBarTintEnabled(enabled);
        setNavigationBarTintEnabled(enabled);
    }

    public void setStatusBarTintColor(int color) {
        if (statusBarTintEnabled) {
            window.setStatusBarColor(color);
        }
    }

    public void setTintColor(int color) {
        setStatusBarTintColor(color);
        if (navigationBarTintEnabled) {
            window.setNavigationBarColor(color);
        }
    }

    public void setTranslucent(boolean translucent) {
        statusBarTintEnabled = true;
        if (translucent) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** 深色状态栏图标 */
    public void setDarkMode(boolean dark) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public void setStatusBarColor(int color) {
        window.setStatusBarColor(color);
    }

    public void setStatusColor(int color) {
        window.setStatusBarColor(color);
    }
}
