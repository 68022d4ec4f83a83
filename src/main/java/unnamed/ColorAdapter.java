/*
 * Shows a list of ColorInfo items as RingShapeView rings in an AdapterView, one row per item, with
 * each ring taking its item's color and selected flag. getView reuses recycled rows through a
 * ViewHolder kept in the row's tag. selectItem rewrites the flag on every item and then asks the
 * adapter to redraw.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnofen.ad.R;

import java.util.List;

import yzmg.bean.ColorInfo;
import yzmg.view.RingShapeView;

public class ColorAdapter extends BaseAdapter {

    private Context context;
    private List<ColorInfo> colors;

    public ColorAdapter(Context context, List<ColorInfo> colors){
        this.context=context;
        this.colors=colors;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem and getView index the list without that
        // check.
        return colors==null?0:colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A new row is inflated and its ring view cached in the tag. A recycled row takes the
        // cached holder, so findViewById runs once per row.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_color,null);
            holder.ringView = (RingShapeView) convertView.findViewById(R.id.rsv_color);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        ColorInfo colorInfo = colors.get(position);
        holder.ringView.setColor(colorInfo.getColor());
        holder.ringView.setSelect(colorInfo.isSelect());
        return convertView;
    }

    public void selectItem(int position) {
        if(colors!=null){
            for(int i=0;i<colors.size();i++){
                // Sets and clears in one pass. For example, position 2 in a list of four leaves
                // only item 2 selected, and an out-of-range position leaves none selected.
                colors.get(i).setSelect(position==i);
            }
            notifyDataSetChanged();
        }
    }

    public static class ViewHolder {
        public RingShapeView ringView;
    }
}
