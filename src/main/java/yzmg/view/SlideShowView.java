package yzmg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.BitmapUtils;
import unnamed.HttpCallback;

/**
 * 可左右滑动的全屏图片浏览：每页一张按地址下载的图片，翻页时通知 PageChangeListener。
 */
public class SlideShowView extends FrameLayout {

    private ViewPager viewPager;
    private List<String> urls = new ArrayList<String>();
    private PageChangeListener pageChangeListener;

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageChanged(position);
                }
            }
        });
    }

    public void setData(List<String> urls, int startPosition) {
        this.urls = urls == null ? new ArrayList<String>() : urls;
        viewPager.setAdapter(new SlideAdapter());
        viewPager.setCurrentItem(startPosition);
    }

    public void setPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public interface PageChangeListener {
        void onPageChanged(int position);
    }

    private class SlideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final GifView imageView = new GifView(getContext());
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            BitmapUtils.openAdPage(urls.get(position), new HttpCallback() {
                @Override
                public void loadSuccess(Bitmap bitmap, boolean isGif, byte[] bytes, Rect rect) {
                    super.loadSuccess(bitmap, isGif, bytes, rect);
                    BitmapUtils.displayImage(imageView, bitmap, isGif, bytes, rect);
                }
            }, null, null);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
