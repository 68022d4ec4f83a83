/*
 * Hosts the interest screen: a themed title bar, an edit icon, and a two-tab pager with the newest
 * list at index 0 and the hot list at index 1. TabController ties the radio group, divider line
 * and NoScrollerViewPager together over that fragment list. The edit icon starts
 * PublicIntersteActivity as a plugin activity for a result. onActivityResult passes results down
 * to whichever child is showing.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.galnofen.ad.R;

import core.dl.internal.DLIntent;
import core.dl.internal.DLPluginManager;

import java.util.ArrayList;
import java.util.List;

import yzmg.activity.PublicIntersteActivity;
import yzmg.view.NoScrollerViewPager;

/**
 * 描述：兴趣
 */

public class InterestFragment extends BaseFragment {

    View rootView;
    private RelativeLayout titleBar;//标题
    private ImageView editButton;//编辑
    private RadioGroup sortGroup;//分类
    private RadioButton mostNewButton;
    private RadioButton mostHotButton;
    private View dividerLine;//分割线
    private NoScrollerViewPager viewPager;
    private List<Fragment> fragments;//切换的fragment集合

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fragmeng_interest, null);
        initViews();
        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        //标题
        titleBar = (RelativeLayout) findView(R.id.rl_title);
        setBackgroundTheme(titleBar);
        //编辑
        editButton = (ImageView) findView(R.id.iv_edit);
        sortGroup = (RadioGroup) findView(R.id.rg_check);
        //筛选查询
        mostNewButton = (RadioButton) findView(R.id.rb_most_new);
        mostHotButton = (RadioButton) findView(R.id.rb_most_hot);
        //分割线
        dividerLine = findView(R.id.v_line);
        //切换
        viewPager = (NoScrollerViewPager) findView(R.id.nsvp_hot_new);
        // The list order defines the tab indices. onActivityResult matches them against
        // viewPager.getCurrentItem(), so reordering here changes which child receives results.
        fragments = new ArrayList<>();
        NewInterestFragment newInterestFragment = new NewInterestFragment();
        HotInterestFragment hotInterestFragment = new HotInterestFragment();
        fragments.add(newInterestFragment);
        fragments.add(hotInterestFragment);
        TabController tabController = new TabController(getActivity().getSupportFragmentManager(), fragments, getActivity(), sortGroup, 0, viewPager, dividerLine);
        tabController.setScrollable(false);
        tabController.init();
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DLIntent dlIntent = new DLIntent(null, PublicIntersteActivity.class);
                DLPluginManager instance = DLPluginManager.getInstance(getActivity());
                // 24 is the request code. This fragment's onActivityResult does not filter on it
                // and forwards every result it gets.
                instance.startPluginActivityForResult(getActivity(),dlIntent, 24);
            }
        });
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until onCreateView has run. Only the tab on screen started the request, so only
        // that child, if it is a BaseFragment, gets the result.
        if (fragments != null) {
            // viewPager is assigned in initViews before fragments, so it is non-null whenever this
            // loop runs.
            for (int i = 0; i < fragments.size(); i++) {
                Fragment f = fragments.get(i);
                if (f instanceof BaseFragment && i == viewPager.getCurrentItem()) {
                    ((BaseFragment) f).onActivityResult(requestCode,resultCode,data);
                }

            }
        }
    }


    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". An unparseable string, or a
     * call before onCreateView has set titleBar, throws; the exception is caught and printed, and
     * the color stays unchanged.
     */
    public void setTitleBarColor(String color) {
        try {
            titleBar.setBackgroundColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
