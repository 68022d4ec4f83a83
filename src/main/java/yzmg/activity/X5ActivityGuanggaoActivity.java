/*
 * Makes back step through the web view's history first. setBackFinish is set to false while
 * history remains and to true once it is exhausted.
 */
package yzmg.activity;

import android.os.Bundle;

import unnamed.WmLogger;

public class X5ActivityGuanggaoActivity extends X5GuanggaoActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            WmLogger.newLoggerWithTag("GuanggaoActivity").debug("不返回");
            webView.goBack();
            setBackFinish(false);
        } else {
            WmLogger.newLoggerWithTag("GuanggaoActivity").debug("开始返回");
            setBackFinish(true);
        }
    }


}
