/*
 * Supplies an Android View to whoever asks.
 */
package unnamed;

import android.view.View;

public interface ViewProvider {
    View getView();
}
