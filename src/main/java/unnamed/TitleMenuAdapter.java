/*
 * Supplies list rows for a menu of MenuBean entries: each row shows the entry's title and, when it
 * has an icon URL, an image loaded through the universal image loader, over a background set to
 * the current theme color. Rows are reused through a holder kept in the view tag, so the view
 * lookups run once per inflated row.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnofen.ad.R;

import java.util.List;

import yzmg.bean.MenuBean;

public class TitleMenuAdapter extends BaseAdapter {
	
	private List<MenuBean> menus;
	private Context context;
	
	
	public static class MenuViewHolder{ 
		public ImageView icon;
		public TextView title;
	
	}
	public TitleMenuAdapter(List<MenuBean> menus, Context context) {
		this.menus = menus;
		this.context = context;
	}

	@Override
	public int getCount() {
		return menus.size();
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
		MenuViewHolder mvh;
		// Only a freshly inflated row gets a new holder; a recycled convertView already carries
		// one in its tag from an earlier call.
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.menuitem_layout,null);
			mvh = new MenuViewHolder();
			mvh.icon = (ImageView) convertView.findViewById(R.id.menu_img);
			mvh.title = (TextView) convertView.findViewById(R.id.menu_title);
			convertView.setTag(mvh);
		}
		else
		{
			mvh = (MenuViewHolder) convertView.getTag();
		}
		
		 // The theme color is parsed again for every row; if Color.parseColor rejects the string,
		 // the exception is printed and the row keeps whatever background it had.
		 try {
		 	convertView.setBackgroundColor(Color.parseColor(StatusBarUtils.getThemeColor()));

		 } catch (Exception e) {
		 	e.printStackTrace();
		 }
		mvh.title.setText(menus.get(position).title);
		// When iconUrl is empty nothing is loaded and the icon is cleared, so a recycled row does not
		// keep the icon of the item it showed before.
		if (!TextUtils.isEmpty(menus.get(position).iconUrl))
		{
			ImageLoader.getInstance().displayImage(menus.get(position).iconUrl,
					mvh.icon);
		}
		else
		{
			ImageLoader.getInstance().cancelDisplayTask(mvh.icon);
			mvh.icon.setImageDrawable(null);
		}
		
		return convertView;
	}
	
	
}
