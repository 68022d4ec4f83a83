/*
 * Ad web screen reusing GuanggaoActivity that changes only the back key: while the web view has
 * history it goes back one page, otherwise it passes true to setBackFinish.
 */
package yzmg.activity;

import android.os.Bundle;

import unnamed.WmLogger;

/**
 * 类描述：整个活动广告界面（谨慎修改）
 */
public class ActivityGuanggaoActivity extends GuanggaoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            WmLogger.getLog("GuanggaoActivity").debug("不返回");
            webView.goBack();
            setBackFinish(false);
        } else {
            WmLogger.getLog("GuanggaoActivity").debug("开始返回");
            setBackFinish(true);
        }
    }
}
