/*
 * Fills a menu grid. Each getView inflates a new menu_item and shows the menu image from its URL,
 * or a built-in icon when none is given. It sets the title only when non-empty, and colors the
 * title dark when the item's day flag is set and light blue otherwise.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnofen.ad.R;

import java.util.List;

import yzmg.bean.NewConfigurerationBean;

/**菜单的适配器
 */
public class MenuAdapter extends BaseAdapter {
    public List<NewConfigurerationBean.Menu> menus;
    public Context context;
    public MenuAdapter(List<NewConfigurerationBean.Menu> menus,Context context){
        this.menus=menus;
        this.context=context;
    }
    @Override
    public int getCount() {
        // A null list counts as empty.
        return menus==null?0:menus.size();
    }

    @Override
    public Object getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //初始化格子
        LinearLayout gridItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.menu_item, null);
        ImageView icon =(ImageView) gridItem.findViewById(R.id.icon_img);
        //设置格子的图片
        if(TextUtils.isEmpty(menus.get(position).menuImg)){
            icon.setImageResource(R.drawable.icon_01);
        }else{
            ImageLoader.getInstance().displayImage(menus.get(position).menuImg,icon);
        }
        TextView text =(TextView) gridItem.findViewById(R.id.icon_content);
        //设置格字的标题
        if(!TextUtils.isEmpty(menus.get(position).menuTitle)){
            text.setText(menus.get(position).menuTitle);
        }
        // Rows are never reused, so each color choice applies to a freshly inflated view.
        if (menus.get(position).day){
            text.setTextColor(Color.parseColor("#171717"));
        }else {
            text.setTextColor(Color.parseColor("#A7C3E1"));
        }

       return gridItem;
    }
}
