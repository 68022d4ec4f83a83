/*
 * Splits the emoji list into pageCount ViewPager pages, each a seven-column grid driven by a new
 * EmojiGridAdapter. That adapter adds a delete cell to every page, so the constructor reserves one
 * slot and each page holds itemsPerPage minus one emoji. A page view is taken from recycledViews
 * when that queue has one and is inflated otherwise. Taps on emoji go to
 * EmojiClickListener.onEmojiClick, and taps on the delete cell go to onAddClick.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galnofen.ad.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 类功能和特点
 *     表情库界面的适配器的具体定制
 */
public class EmojiPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * 表情库中的条目
     */
    private List<EmojiManager.EmojiEntry> shareItems =null;
    /**
     * 数据的总页数
     */
    private int pageCount;
    //单页的数据量
    private int itemsPerPage;

    public EmojiClickListener listener;

    private LinkedList<View> recycledViews;
    //构造函数
    public EmojiPagerAdapter(Context context,List<EmojiManager.EmojiEntry> items,int pageCount,int itemsPerPage){
        this.context = context;
        this.shareItems = items;
        this.pageCount = pageCount;
        // With itemsPerPage 21, each page gets 20 emoji plus the delete cell, which makes 21
        // cells, or three full rows of seven.
        this.itemsPerPage = itemsPerPage - 1;//表情删除图标单独创建的,单独占用一个
        recycledViews = new LinkedList<View>();
    }

    @Override
    public int getCount() {
        // Comes from the caller, not from the list size; a page beyond the data gets an empty
        // slice and shows only the delete cell.
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The holder type is SharePagerAdapter's and stores only the grid.
        SharePagerAdapter.ShareViewHolder holder;
        View convertView;
        if (recycledViews.size() == 0) {
            convertView = View.inflate(context, R.layout.item_share_viewpager, null);
            holder = new SharePagerAdapter.ShareViewHolder();
            holder.gridView = (GridView) convertView.findViewById(R.id.gv_share);
            convertView.setTag(holder);
        } else {
            convertView = recycledViews.pollFirst();
            holder = (SharePagerAdapter.ShareViewHolder) convertView.getTag();
        }
        WmLogger.newLoggerWithTag("SharePagerAdapter").debug("开始构建:" + position);

        // The grid gets a fresh adapter and click listener for this position each time, so a
        // reused view never keeps an earlier page's data.
        setupGrid(holder.gridView,position);
        if (convertView.getParent()!=null){
            // addView throws if the view still has a parent, so a reused view is detached first.
            StatusBarUtils.removeFromParent(convertView);
        }
        container.addView(convertView);
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);

    }

    public void setupGrid(GridView gridView,int page){

        // ViewPager positions are 0-based, while pageItems counts pages from 1.
        final List<EmojiManager.EmojiEntry> gridViewDatas = pageItems(shareItems,page + 1, itemsPerPage);
        EmojiGridAdapter adapter = new EmojiGridAdapter(context, gridViewDatas);
        WmLogger.newLoggerWithTag("SharePagerAdapter").debug(
                "开始设置ShareGridAdapter: " + pageCount + " "+gridViewDatas.size()+"  "+gridView);
        gridView.setNumColumns(7);
        gridView.setAdapter(adapter);
        // The listener is read at click time, so one set after the pages are built still receives
        // clicks.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position equal to the data size is the delete cell that EmojiGridAdapter
                // appends after the emoji.
                if (position == gridViewDatas.size()) {//最后一个是删除图标
                    if (listener != null) {
                        listener.onAddClick();
                    }
                } else {
                    if (listener != null) {
                        listener.onEmojiClick(gridViewDatas.get(position));
                    }
                }
            }
        });

    }
    public List<EmojiManager.EmojiEntry> pageItems(List<EmojiManager.EmojiEntry> input, int pageNo, int pageSize) {
        // The range is inclusive. With pageSize 20, page 2 covers indices 20 to 39; with 45
        // entries, page 3 would be 40 to 59 and is clipped below to 40 to 44, giving five items.
        int startIndex = (pageNo - 1) * pageSize;
        int endIndex = pageNo * pageSize - 1;
        //防止数据越界
        if (endIndex + 1 > input.size()) {
            endIndex = input.size() - 1;
        }
        //分页需要的数据
        List<EmojiManager.EmojiEntry> pagedList = new ArrayList<EmojiManager.EmojiEntry>();
        // If startIndex is past the clipped endIndex, as on a page beyond the data, the loop never
        // runs and the result is empty.
        for (int i = startIndex; i <= endIndex; i++) {
            pagedList.add(input.get(i));
        }
        return pagedList;
    }
    public void setListener(EmojiClickListener listener) {
        this.listener = listener;
    }

    /**
     * onAddClick is what the delete cell triggers; onEmojiClick receives the tapped page's entry.
     */
    public interface EmojiClickListener {

        /**
         * 图标被点击
         */
        void onEmojiClick(EmojiManager.EmojiEntry entry);

        /**
         * 最后一项（删除图标）被点击
         */
        void onAddClick();
    }
}
