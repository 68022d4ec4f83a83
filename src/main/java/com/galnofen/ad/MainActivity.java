package com.galnofen.ad;

import android.content.Intent;
import android.support.v4.app.Fragment;

import unnamed.BrowserFragment;

import yzmg.base.BaseSingleFragmentActivity;

/**
 * 首页：只放一个首页网页 BrowserFragment。启动页用布尔参数 x5Webview 选择 X5 或系统 WebView。
 */
public class MainActivity extends BaseSingleFragmentActivity {

    @Override
    public Fragment createFragment() {
        return BrowserFragment.newInstance(getIntent().getBooleanExtra("x5Webview", false));
    }

    /**
     * 阅读器（153）、扫一扫（17）、设置类页面（22）等由本页启动，结果交给首页网页
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BrowserFragment home = findHome();
        if (home != null) {
            home.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 网页能后退时后退，否则关闭
     */
    @Override
    public void onBackPressed() {
        BrowserFragment home = findHome();
        if (home == null || home.handleBackPressed()) {
            finish();
        }
    }

    private BrowserFragment findHome() {
        if (getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BrowserFragment) {
                    return (BrowserFragment) fragment;
                }
            }
        }
        return null;
    }
}
