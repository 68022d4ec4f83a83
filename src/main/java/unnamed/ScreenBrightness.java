package unnamed;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 当前窗口的亮度（不改系统设置）
 */
public class ScreenBrightness {

    /**
     * @param brightness 0..255
     */
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
