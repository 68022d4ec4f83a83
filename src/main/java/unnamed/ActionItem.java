/*
 * Holds one menu entry's id, title, icon and checked flag. On construction it inflates its own
 * horizontal row view and keeps references to the row's icon and title children, so the setters
 * can update them directly.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnofen.ad.R;

public class ActionItem {

    public View rootView;

    private String title;

    private Drawable icon;

    private int itemId = -1;

    ImageView iconView = null;

    TextView titleView = null;

    private boolean checked = false;

    /**
     * The constructor only stores title and icon. The row shows them only after setTitle or
     * setIcon is called.
     */
    public ActionItem(int itemId, String title, Drawable icon, Context context) {
        this.title = title;
        this.icon = icon;
        this.itemId = itemId;
        // The row is inflated with no parent, so it has no layout params until a container adds
        // rootView.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.action_item_horizontal, null);
        iconView = (ImageView) rootView.findViewById(R.id.iv_icon);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
    }

    /**
     * A null title hides the title view instead of clearing its text. A later non-null title sets
     * the text but leaves the visibility as it is.
     */
    public void setTitle(String title) {
        this.title = title;
        if (title != null) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as setTitle: a null icon hides the icon view, and a non-null icon only replaces
     * the drawable.
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
        if (icon != null) {
            iconView.setImageDrawable(icon);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    public int getItemId() {
        return itemId;
    }

    public boolean isChecked() {
        return checked;
    }
}
