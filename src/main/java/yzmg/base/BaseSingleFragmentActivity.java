/*
 * Shows the single fragment from createFragment in the vp_content pager of its layout, through a
 * TabController that holds a one-item list with swiping turned off.
 */
package yzmg.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.galnofen.ad.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.TabController;

/**
 * 单fragment的activity基类
 *
 */
public abstract class BaseSingleFragmentActivity extends BaseFragmentActivity {
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViewPager looks up the pager.
        this.setContentView(R.layout.activity_layout_interste);
        initViewPager();
        // Called once per onCreate, so a recreated activity gets a new fragment.
        Fragment fragment = createFragment();
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(fragment);
        TabController tabController = new TabController(that.getSupportFragmentManager(), fragmentList, that, null, 0, viewPager);
        tabController.setScrollable(false);
        tabController.init();
    }

    private void initViewPager(){
        this.viewPager = (ViewPager) this.findViewById(R.id.vp_content);
    }

    /**
     * 创建fragment
     *
     * @return fragment
     */
    public abstract Fragment createFragment();
}
