package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galnofen.ad.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import yzmg.newthree.AppInfo;

/**
 * Pages a list of share targets into grids of up to pageSize apps each. The page count is taken
 * from the caller as given, not worked out from the list size.
 */
public class SharePagerAdapter extends PagerAdapter {
	public int count;// 页数
	public int pageSize;// 一页显示的个数
	@SuppressWarnings("rawtypes")
	private LinkedList recycledViews;
	private Context context;
	private List<AppInfo> shareApps;
	private String shareText;

	public static class ShareViewHolder {
		public GridView gridView;
	}

	@SuppressWarnings("rawtypes")
	public SharePagerAdapter(Context context, List<AppInfo> shareApps,
			int count, int pageSize, String shareText) {// context 上下文
		this.context = context;
		this.count = count;
		this.pageSize = pageSize;
		this.shareApps = shareApps;
		this.shareText = shareText;
		recycledViews = new LinkedList();
		WmLogger.newLoggerWithTag("SharePagerAdapter").debug("开始初始化SharePagerAdapter: "+count);
	}

	@Override
	public int getCount() {
		WmLogger.newLoggerWithTag("SharePagerAdapter").debug("开始getCount: "+count);
		return count;
	}

	/**
	 * Create the page for the given position. The adapter is responsible for
	 * adding the view to the container given here, although it only must ensure
	 * this is done by the time it returns from
	 * 
	 * @see {@link #finishUpdate(android.view.ViewGroup)}。
	 * 
	 * @param container
	 *            The containing View in which the page will be shown.
	 * @param position
	 *            The page position to be instantiated.
	 * @return Returns an Object representing the new page. This does not need
	 *         to be a View, but can be some other container of the page.
	 */
	@SuppressWarnings("unchecked")
	public Object instantiateItem(ViewGroup container, final int position) {
		// 复用view
		final View view;
		final ShareViewHolder holder;
		// Reuse a pooled page view when one is available. A fresh page stores its holder as the
		// view tag, so a reused page can still find its GridView.
		if (recycledViews.size() == 0) {
			view = View.inflate(context, R.layout.item_share_viewpager, null);
			holder = new ShareViewHolder();
			holder.gridView = (GridView) view.findViewById(R.id.gv_share);
			view.setTag(holder);
		} else {
			view = (View) recycledViews.pollFirst();
			holder = (ShareViewHolder) view.getTag();
		}
		
		WmLogger.newLoggerWithTag("SharePagerAdapter").debug("开始构建:"+ position);
		// A new grid adapter is built on every bind, so a reused page never shows the apps of the
		// page it held before.
		bindPage(holder.gridView,position);
		
		// Add the view to the container
		// 防止崩溃
		if(view.getParent()!=null) {
			// addView throws if the view already has a parent, so a view still attached elsewhere
			// is detached first.
			StatusBarUtils.removeFromParent(view);
		}
		
		container.addView(view);
		return view;
	}
	/**
	 * position is zero-based but paginate counts pages from 1, hence position+1.
	 */
	public void bindPage(GridView sharecontent, final int position){
		// 设置适配器
		// 截取子列表
		List<AppInfo> subList = paginate(shareApps, position+1, pageSize);
		final ShareGridAdapter adapter = new ShareGridAdapter(
				context, subList);
		WmLogger.newLoggerWithTag("SharePagerAdapter").debug("开始设置ShareGridAdapter: "+count+" "+subList.size()+"  "+sharecontent);
		sharecontent.setAdapter(adapter);
		sharecontent
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// shareText is read when the item is clicked, so setShareText changes what
					// later clicks send. The intent targets the chosen app's launcher class
					// directly and is then wrapped in a chooser.
					Intent intent = new Intent(Intent.ACTION_SEND);
					AppInfo info = (AppInfo) adapter
							.getItem(position);
					
					WmLogger.newLoggerWithTag("SharePagerAdapter").debug("click:"+info.toString());
					intent.setComponent(new ComponentName(info
							.getAppPkgName(), info
							.getAppLauncherClassName()));
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, shareText);// 分享的内容
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent = Intent.createChooser(intent, "分享到：");
					
					context.startActivity(intent);
				}
			});
	}

	/**
	 * 
	 *@param orderItems 要截取的列表 
	 *@param pageNum 页码，计数从1开始 
	 *@param pageSize 一页显示的个数
	 */
	public List<AppInfo> paginate(List<AppInfo> orderItems, int pageNum, int pageSize) {
		// Example: pageNum 2, pageSize 8 and 13 apps give fromIndex 8 and toIndex 15, which is
		// clamped to 12, so items 8..12 are returned. If fromIndex is past the end, or pageSize is
		// 0, the loop never runs and the list is empty.
		int fromIndex = (pageNum - 1) * pageSize;
		int toIndex = pageNum * pageSize - 1;
		if (toIndex + 1 > orderItems.size()) {
			toIndex = orderItems.size() - 1;
		}
		List<AppInfo> subList = new ArrayList<AppInfo>();
		for (int i = fromIndex; i <= toIndex; i++) {
			subList.add(orderItems.get(i));
		}
		return subList;
	}

	/**
	 * Remove a page for the given position. The adapter is responsible for
	 * removing the view from its container, although it only must ensure this
	 * is done by the time it returns from
	 * 
	 * @see {@link #finishUpdate(View)}。
	 * 
	 * @param container
	 *            The containing View from which the page will be removed.
	 * @param position
	 *            The page position to be removed.
	 *@param object
	 *            The same object that was returned by
	 *            {@link #instantiateItem(View, int)}.
	 */
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}

	/***
	 * 判断instantiateItem(ViewGroup, int)函数所返回来的Key与一个页面视图是否是原先那个关联。
	 */
	public boolean isViewFromObject(View arg0, Object arg1) {
		WmLogger.newLoggerWithTag("SharePagerAdapter").debug("isViewFromObject: ");
		// Pages are matched by identity, because instantiateItem returns the page view itself as
		// the key.
		return (arg0 == arg1);
	}

	public void setShareText(String s) {
		shareText = s;	
	}
	
}
