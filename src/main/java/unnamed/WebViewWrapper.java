/*
 * Declares the web-view operations callers use: navigation and history, loading and reloading, the
 * JavaScript bridge, key and long-click listeners, visibility, pause/resume hooks and a load-ad
 * flag with its setter. Callers can work against this interface rather than a concrete view class.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public interface WebViewWrapper {

    void addJavascriptInterface(Object obj, String interfaceName);

    boolean canGoBack();

    boolean canGoForward();

    void clearHistory();

    void destroy();

    Context getContext();

    Bitmap getFavicon();

    String getTitle();

    String getUrl();

    void goBack();

    void goForward();

    boolean isloadAd();

    void loadUrl(String url);

    void reload();

    void setLoadAd(boolean isloadAd);

    void setOnKeyListener(View.OnKeyListener onKeyListener);

    void setOnLongClickListener(View.OnLongClickListener l);

    void setSaveHistory(boolean saveHistory);

    void setVisibility(int visibility);

    void doOnPause();

    void doOnResume();
}
