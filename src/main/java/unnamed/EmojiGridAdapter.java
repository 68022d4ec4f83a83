/*
 * Fills one page of the emoji grid. Each emoji cell takes its drawable from the ImageSpan stored
 * under the entry's key in EmojiManager's span map, and one extra cell with the delete icon is
 * added after the last entry. Rows are recycled through an EmojiItemHolder kept in the view's tag.
 */
package unnamed;

import android.content.Context;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galnofen.ad.R;

import java.util.List;

/**
 * 类功能和特点
 *    表情网格的数据适配器
 */
public class EmojiGridAdapter extends BaseAdapter{
    /**
     * 当前的上下文
     */
    public Context context;
    /**
     * 表情数据
     */
    public List<EmojiManager.EmojiEntry> items;

    public EmojiGridAdapter(Context context, List<EmojiManager.EmojiEntry> items){
        this.context = context;
        this.items = items;
        WmLogger.newLoggerWithTag("ShareGridAdapter").debug("开始构建ShareGridAdapter");
    }

    @Override
    public int getCount() {
        WmLogger.newLoggerWithTag("ShareGridAdapter").debug("开始构建getCount"+items.size());
        // The extra cell is the delete icon; with 20 entries the grid has 21 cells, where
        // positions 0 to 19 are emoji and 20 is delete.
        return items.size()+1;
    }

    @Override
    public Object getItem(int i) {
        WmLogger.newLoggerWithTag("ShareGridAdapter").debug("开始构建getItem");
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        WmLogger.newLoggerWithTag("ShareGridAdapter").debug("开始构建getItemId");
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        EmojiGridAdapter.EmojiItemHolder holder;
        WmLogger.newLoggerWithTag("ShareGridAdapter").debug("getView："+i);
        if (convertView==null){
            convertView = View.inflate(context, R.layout.item_emoji_gridview,null);
            holder = new EmojiItemHolder();
            /**
             * 表情标签的图标icon
             */
            holder.logoView = (ImageView) convertView.findViewById(R.id.iv_logo);
            convertView.setTag(holder);
        }else {
            holder = (EmojiItemHolder) convertView.getTag();
        }

        // The delete cell is checked first so that its index, which equals items.size(), never
        // reaches items.get.
        if (i == getCount() - 1) {
            holder.logoView.setImageResource(R.drawable.healthy_comments_delete);
        } else {
            EmojiManager.EmojiEntry itemData = items.get(i);
            try {
                // If the key has no span, or its value is not an ImageSpan, the exception is
                // caught and only printed, and the cell keeps whatever image its recycled view
                // already showed.
                ImageSpan imageSpan = (ImageSpan) EmojiManager.getInstance().getSpanMap().get(itemData.key);
                holder.logoView.setImageDrawable(imageSpan.getDrawable());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }

    //列表中的item的壳子
    public static class EmojiItemHolder{
        /**
         * 表情标签的图标icon
         */
        public ImageView logoView;
    }
}
