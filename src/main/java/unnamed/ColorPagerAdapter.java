/*
 * Builds a two-page color picker for a ViewPager: page 0 is a grid of foreground colors and page 1
 * a grid of background colors. Both pages are inflated from the same layout once, in the
 * constructor, and the same two View objects are reused for as long as the adapter lives. Tapping
 * a cell first marks it through that grid's ColorAdapter and then reports it to the optional
 * ColorSelectListener, with type 0 for foreground and 1 for background. selectPrimary and
 * selectSecondary mark a cell from code without calling the listener.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galnofen.ad.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import yzmg.bean.ColorInfo;
import yzmg.view.AllShowGridView;

public class ColorPagerAdapter extends PagerAdapter {

    /**
     * 存放View的队列
     */
    public LinkedList<View> pageViews = new LinkedList<>();
    /**
     * 前景色
     */
    private List<ColorInfo> primaryColors = new ArrayList<>();
    /**
     * 背景色
     */
    private List<ColorInfo> secondaryColors = new ArrayList<>();

    /**
     * 前景色适配器
     */
    private ColorAdapter primaryAdapter;
    /**
     * 背景色适配器
     */
    private ColorAdapter secondaryAdapter;


    /**
     * May stay null; both click handlers check it at click time, so the grids work without a
     * listener and a later setListener call takes effect on the next tap.
     */
    private ColorSelectListener listener;

    public ColorPagerAdapter(Context context) {

        //构建控件
        View pagerPrimary = View.inflate(context, R.layout.item_pager_color_gv, null);
        View pagerSecondary = View.inflate(context, R.layout.item_pager_color_gv, null);

        //获取gridview
        AllShowGridView gvPrimary = (AllShowGridView) pagerPrimary.findViewById(R.id.gv_color);
        // Each page is a separate inflation of the same layout, so the same id gv_color finds a
        // different grid in each tree.
        AllShowGridView gvSecondary = (AllShowGridView) pagerSecondary.findViewById(R.id.gv_color);

        //构造数据
        initColors();

        // The lists are handed over only after initColors has filled them, so each adapter is
        // built over its 18 entries.
        primaryAdapter = new ColorAdapter(context, primaryColors);
        secondaryAdapter = new ColorAdapter(context, secondaryColors);

        gvPrimary.setAdapter(primaryAdapter);
        gvSecondary.setAdapter(secondaryAdapter);

        gvPrimary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                primaryAdapter.selectItem(position);
                if (listener != null) {
                    // The grid's adapter is backed by primaryColors, so the click position indexes
                    // that list directly; for example, tapping the third cell passes
                    // primaryColors.get(2) with type 0.
                    listener.onColorSelected(0, parent, view, primaryColors.get(position), position, id);
                }
            }
        });

        gvSecondary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                secondaryAdapter.selectItem(position);
                if (listener != null) {
                    // The same as the foreground handler, but with type 1 and an index into
                    // secondaryColors.
                    listener.onColorSelected(1, parent, view, secondaryColors.get(position), position, id);
                }
            }
        });

        //将view添加到列表中
        pageViews.add(pagerPrimary);
        // The order of the adds fixes the page order: instantiateItem reads pageViews by position,
        // so position 0 is the foreground grid and position 1 the background grid.
        pageViews.add(pagerSecondary);
    }

    @Override
    public int getCount() {
        // Fixed at 2 to match the two views added in the constructor; the size of pageViews is not
        // read here.
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageViews.get(position);
        // The same page View objects are reused, so one can still be attached to an earlier
        // container; ViewGroup.addView throws if the child already has a parent, which is why it
        // is detached first.
        if (view.getParent() != null) {
            StatusBarUtils.removeFromParent(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page View itself as the key object, so identity comparison
        // is enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in pageViews and is attached again when ViewPager asks
        // for that position.
        container.removeView((View) object);
    }


    /**
     * 构造前景色和背景色
     */
    private void initColors() {
        //第一组
        primaryColors.add(new ColorInfo("#84636b", false));
        // Each list ends up with 18 entries in three groups of six, indices 0 to 17, and each is
        // constructed with false as its second argument.
        primaryColors.add(new ColorInfo("#7b7363", false));
        primaryColors.add(new ColorInfo("#5a6373", false));
        primaryColors.add(new ColorInfo("#6b7b63", false));
        primaryColors.add(new ColorInfo("#63847b", false));
        primaryColors.add(new ColorInfo("#310f13", false));
        //第二组
        primaryColors.add(new ColorInfo("#b59c94", false));
        primaryColors.add(new ColorInfo("#c6bdad", false));
        primaryColors.add(new ColorInfo("#cecebd", false));
        primaryColors.add(new ColorInfo("#b5bd9c", false));
        primaryColors.add(new ColorInfo("#bdcec6", false));
        primaryColors.add(new ColorInfo("#213118", false));
        //第三组
        primaryColors.add(new ColorInfo("#ded6c6", false));
        primaryColors.add(new ColorInfo("#ffffff", false));
        primaryColors.add(new ColorInfo("#c6c6c6", false));
        primaryColors.add(new ColorInfo("#5a5a5a", false));
        primaryColors.add(new ColorInfo("#313131", false));
        primaryColors.add(new ColorInfo("#000000", false));

        //构造背景色
        //第一组
        secondaryColors.add(new ColorInfo("#ffffff", false));
        // The background list has the same shape as the foreground list (18 entries in three
        // groups of six), so both grids have equal cell counts.
        secondaryColors.add(new ColorInfo("#c6c6c6", false));
        secondaryColors.add(new ColorInfo("#8c8c8c", false));
        secondaryColors.add(new ColorInfo("#636363", false));
        secondaryColors.add(new ColorInfo("#313131", false));
        secondaryColors.add(new ColorInfo("#000000", false));
        //第二组
        secondaryColors.add(new ColorInfo("#e7ded6", false));
        secondaryColors.add(new ColorInfo("#d6e7d6", false));
        secondaryColors.add(new ColorInfo("#bdd6d6", false));
        secondaryColors.add(new ColorInfo("#dedece", false));
        secondaryColors.add(new ColorInfo("#decec6", false));
        secondaryColors.add(new ColorInfo("#212931", false));
        //第三组
        secondaryColors.add(new ColorInfo("#423939", false));
        secondaryColors.add(new ColorInfo("#314231", false));
        secondaryColors.add(new ColorInfo("#394a4a", false));
        secondaryColors.add(new ColorInfo("#423139", false));
        secondaryColors.add(new ColorInfo("#5a5252", false));
        secondaryColors.add(new ColorInfo("#218113", false));
    }


    /**
     * 颜色选择监听器
     */
    public void setListener(ColorSelectListener listener) {
        // Replaces any earlier listener; passing null silences the callbacks without breaking the
        // clicks.
        this.listener = listener;
    }

    /**
     * 选择前景色
     *
     * @param pos 位置
     */
    public void selectPrimary(int pos) {
        // Only marks the cell through the adapter; unlike a tap, it does not call the listener.
        primaryAdapter.selectItem(pos);
    }

    /**
     * 选择后景色
     *
     * @param pos 位置
     */
    public void selectSecondary(int pos) {
        // The background counterpart of selectPrimary; it also skips the listener.
        secondaryAdapter.selectItem(pos);
    }

    /**
     * 颜色选择监听器
     */
    public interface ColorSelectListener {

        /**
         * 颜色被选中
         *
         * @param type     前景色为0，背景色为1
         * @param parent   列表
         * @param view     项
         * @param info     颜色信息
         * @param position 下标
         * @param id       id
         */
        void onColorSelected(int type, AdapterView<?> parent, View view, ColorInfo info, int position, long id);
    }

}
