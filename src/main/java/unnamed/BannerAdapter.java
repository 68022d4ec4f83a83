/*
 * Supplies banner items from a list of strings. Each view is inflated fresh from one of four
 * layouts, chosen by the item's place in the list, and its btn_text shows the string.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnofen.ad.R;

import java.util.List;

public class BannerAdapter extends ItemSource {

    private Marker listener;

    private List<String> items;

    private Context      context;

    public BannerAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public String getTitle(int position) {
        return items.get(position);
    }

    @Override
    public View createView(final int position, ViewGroup parent) {

        // Example with three items: position 0 gets item_top, 1 gets item_center and 2 gets
        // item_bottom; a one-item list gets item_onlyone.
        int    viewType = getItemType(position);
        View   view     = null;
        if (viewType == 3) {
            view = View.inflate(context, R.layout.item_onlyone, null);
        } else if (viewType == 0) {
            view = View.inflate(context, R.layout.item_top, null);
        } else if (viewType == 2) {
            view = View.inflate(context, R.layout.item_bottom, null);
        } else {
            view = View.inflate(context, R.layout.item_center, null);
        }

        TextView btnText = (TextView) view.findViewById(R.id.btn_text);
        btnText.setText(items.get(position));


        return view;
    }

    // 3: 只有一项, 0: 第一项, 2: 最后一项, 1: 中间项
    public int getItemType(int position) {
        // The single-item check comes first, so position 0 of a one-item list is type 3, not 0.
        if (getCount() == 1) {
            return 3;
        }
        if (position == 0) {
            return 0;
        }
        if (position == getCount() - 1) {
            return 2;
        }
        return 1;
    }


    @Override
    public void attach(Marker listener) {
        this.listener = listener;
    }

}
