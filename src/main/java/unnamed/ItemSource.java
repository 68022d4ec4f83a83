/*
 * Abstract indexed item source giving a count, a title per index and a view per index.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public abstract class ItemSource implements ItemCallback {

    public abstract int getCount();

    public abstract String getTitle(int index);

    public abstract View createView(int index, ViewGroup group);

}
