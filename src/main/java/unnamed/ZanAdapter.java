/*
 * Binds a list of like entries to rows that show each entry's avatar image, nickname and add time.
 * A holder built once per inflated row looks up the three views and is kept in the row's tag, so
 * recycled rows skip the lookups.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnofen.ad.R;

import java.util.List;

import yzmg.bean.InterastDetailBean;
import yzmg.view.CircleImageView;

public class ZanAdapter extends BaseAdapter {
	private Context context;
	private List<InterastDetailBean.ItemZhan>  items;
	
	public ZanAdapter(Context context, List<InterastDetailBean.ItemZhan> items  ) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows and getItem and getView
		// are not reached.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView为null时需要inflate布局文件，否则复用已有的View
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取ViewHolder，避免重复执行findViewById
		ZanViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_zan, null);
			holder = new ZanViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ZanViewHolder) convertView.getTag();
		}
		// 获取item对应的数据
		InterastDetailBean.ItemZhan item = items.get(position);
		// 显示图像
		ImageLoader.getInstance().displayImage(item.icon, holder.avatar);
		// Both texts and the avatar are set on every bind, so a recycled row shows only the
		// current entry's data.
		holder.nickname.setText(item.nickname);
		holder.time.setText(item.addtime);
			
		return convertView;
	}

	public static class ZanViewHolder {
		public View itemView;
		private CircleImageView avatar;
		private TextView nickname; // 昵称
		private TextView time; // 时间

		public ZanViewHolder(View itemView) {
			this.itemView = itemView;
			this.bindViews();
		}

		/**
		 * Lookups are limited to this row's view, so ids only need to be unique within the row
		 * layout.
		 */
		public View findView(int resourceId) {
			return this.itemView.findViewById(resourceId);
		}

		private void bindViews() {
			// The casts depend on the element types in the item layout; a different view type
			// there throws ClassCastException when the holder is built.
			this.avatar = (CircleImageView) this.findView(R.id.civ_head);
			this.nickname = (TextView) this.findView(R.id.tv_nick_name);
			this.time = (TextView) this.findView(R.id.tv_time);
		}

	}
	
}
