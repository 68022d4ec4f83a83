/*
 * Host callbacks for leaving a custom full-screen view, bar styling, full-screen state and
 * activity results.
 */
package unnamed;

import android.content.Intent;

public interface FullscreenHost {
    void onHideCustomView();

    void setSystemBarTintManager(BarStyleController tintManager);

    boolean isVideoFullscreen();
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
