package yzmg.base;

import android.graphics.Color;
import android.os.Bundle;

import core.dl.DLFragmentActivity;

import unnamed.BarStyleController;
import unnamed.StatusBarUtils;

public class BaseFragmentActivity extends DLFragmentActivity {

    private BarStyleController statusBarConfig;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
    }
    protected void initStatusBar() {
        StatusBarUtils.setTranslucentStatusBar(true,that);
        if (statusBarConfig == null) {
            statusBarConfig = new BarStyleController(that);
        }
        statusBarConfig.setStatusBarTintEnabled(true);
        statusBarConfig.setNavigationBarTintEnabled(true);
        statusBarConfig.setStatusBarTintColor(Color.parseColor(StatusBarUtils.getThemeColor()));
    }
}
