/*
 * Forwards a WebView's loading progress as an int.
 */
package unnamed;

import android.webkit.WebView;

public interface WebProgressListener {
    void onProgressChanged(WebView webView, int newProgress);
}
