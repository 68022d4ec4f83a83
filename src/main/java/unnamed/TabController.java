/*
 * Keeps a ViewPager of fragments and a RadioGroup of tabs in step, and can slide an indicator view
 * under the tabs as pages scroll. Checking a radio button moves the pager to the child at the same
 * index, and selecting a page checks the radio child at that position. Each side removes the other
 * side's listener while it updates that side, so a change does not bounce back. init must be
 * called after construction to set the adapter, the listeners and the starting page.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RadioGroup;

import java.util.List;

import yzmg.view.NoScrollerViewPager;

public class TabController {
	private Context context;
	
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private RadioGroup tabGroup;
	private int currentIndex;
	private RadioChangeListener tabChangeListener;
	private TabFragmentAdapter pagerAdapter;
	private FragmentManager fragmentManager;
    private OnTabChangedListener tabListener;
	private TabPageListener pageCallback;
    private View indicator;
	public void setTabChangeListener(RadioChangeListener tabChangeListener) {
		this.tabChangeListener = tabChangeListener;
	}
	
	public TabController(FragmentManager fm,List<Fragment> fragments,Context context,RadioGroup tabGroup,int currentIndex,ViewPager viewPager) {
	    this(fm, fragments, context, tabGroup, currentIndex, viewPager, null);
	}

	public TabController(FragmentManager fm,List<Fragment> fragments,Context context,RadioGroup tabGroup,int currentIndex,ViewPager viewPager,View indicator) {
		this.tabGroup = tabGroup;
		this.fragments = fragments;
		this.context = context;
		this.currentIndex = currentIndex;
		this.viewPager = viewPager;
		this.fragmentManager = fm;
		this.indicator = indicator;
		// Widths are zero until the first layout pass, so the indicator's width is set after that
		// pass to the first tab's width, and then the listener removes itself. tabGroup must have
		// at least one child by then.
		if(this.indicator!=null){
	        this.indicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            
	            @Override
	            public void onGlobalLayout() {
	                TabController.this.indicator.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                int width  = TabController.this.tabGroup.getChildAt(0).getWidth();
	                ViewGroup.LayoutParams lp = TabController.this.indicator.getLayoutParams();
	                lp.width = width;
	                TabController.this.indicator.setLayoutParams(lp);
	            }
	        });
		}
	}
	/**
	 * Works only on a NoScrollerViewPager; on any other pager the flag is ignored.
	 */
	public void setScrollable(boolean scrollable){
        if (viewPager instanceof NoScrollerViewPager) {
            ((NoScrollerViewPager) viewPager).scrollEnabled = scrollable;
        }
	}

	public void init() {
		initAdapter();
		bindListeners();
		viewPager.setCurrentItem(currentIndex);
	}
	
	protected void initAdapter(){
		pagerAdapter = new TabFragmentAdapter(fragmentManager,fragments);
		viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the fragment count, so each page is kept alive once created
        // rather than destroyed when it leaves the screen.
        viewPager.setOffscreenPageLimit(fragments.size());
	}
	
	protected void bindListeners(){
		viewPager.setOnPageChangeListener(pageListener);
		if(tabGroup!=null){
		    tabGroup.setOnCheckedChangeListener(radioListener);
		}
	}
	
	private RadioGroup.OnCheckedChangeListener radioListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (tabChangeListener != null) {
                tabChangeListener.onCheckedChanged(group, checkedId);
            }
			// The checked id is matched to a child index, so radio children must be in the same
			// order as the fragments. Example: checking the third button smoothly scrolls to page
			// 2.
			for (int i = 0; i < tabGroup.getChildCount(); i++) {
				if (tabGroup.getChildAt(i).getId() == checkedId) {
	                // The page listener is removed around setCurrentItem so the change is not
	                // echoed back to the radio group.
	                viewPager.setOnPageChangeListener(null);
					viewPager.setCurrentItem(i, true);
	                viewPager.setOnPageChangeListener(pageListener);
	                if(tabListener!=null){
	                    // Called only when a child with the checked id is found; from here the
	                    // code argument is always 1.
	                    tabListener.onTabChanged(group, checkedId, 1);
	                }
	               
					return;
				}
			}

		}
	};
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			if(tabGroup!=null){
			    tabGroup.setOnCheckedChangeListener(null);
			    // The radio listener is removed while checking, so the tab change does not move
			    // the pager again or notify tabChangeListener and tabListener.
			    tabGroup.check(tabGroup.getChildAt(position).getId());
			    tabGroup.setOnCheckedChangeListener(radioListener);
			}
			// Page events reach pageCallback only after the controller has done its own work.
			if(pageCallback!=null){
			    pageCallback.onPageSelected(position);
			}
		}
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
            if (indicator != null) {
                // The indicator is one tab wide, so its left margin is that width times the
                // fractional page position. Example: width 120, position 1 and offset 0.5 give a
                // margin of 180. The indicator's layout params must be MarginLayoutParams or the
                // cast fails.
                float x = indicator.getWidth() * (position + positionOffset);
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) indicator.getLayoutParams();
                mlp.leftMargin = (int) x;
                indicator.setLayoutParams(mlp);
            }
            if(pageCallback!=null){
                pageCallback.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
		}
		@Override
		public void onPageScrollStateChanged(int state) {
            if(pageCallback!=null){
                pageCallback.onPageScrollStateChanged(state);
            }
        
		}
	};

	public static interface TabPageListener extends ViewPager.OnPageChangeListener{};
	/**
	 * Pages are the fixed fragments from the supplied list. getCount reports 0 when that list is
	 * null.
	 */
	class TabFragmentAdapter extends FragmentPagerAdapter{
		private List<Fragment> fragments;
		public TabFragmentAdapter(FragmentManager fm,List<Fragment> fragments){
			this(fm);
			this.fragments = fragments;
		}
		
		public TabFragmentAdapter(FragmentManager fm) {	
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return (fragments == null?0:fragments.size());
		}
	}
	
	/**
	 * Receives the radio group, the checked id and a code; radioListener always passes 1 as the
	 * code.
	 */
	public static interface OnTabChangedListener{
		void onTabChanged(RadioGroup group,int checkedId, int code);
	}
	
}
