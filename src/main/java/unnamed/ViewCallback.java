/*
 * Receives a position, a root ViewGroup and a result string.
 */
package unnamed;

import android.view.ViewGroup;

public interface ViewCallback {

    void onViewReady(int position, ViewGroup root, String result);
}
