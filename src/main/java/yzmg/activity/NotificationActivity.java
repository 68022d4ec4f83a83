/*
 * Hosts a web page in a custom WebView with a loading panel, progress bar and a title bar fed by
 * the page. onCreate binds views into fields, some inherited, then calls reportBrowseStatus,
 * showPendingPage and initWebView in that order. showPendingPage builds the page and chrome
 * clients, hands the WebView and chrome client to the base class through webView and
 * activityResultHandler, and starts loading url. The loading panel hides either when progress
 * reaches 90 or when a page finishes.
 */
package yzmg.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.galnofen.ad.R;

import yzmg.base.BaseNotificationActivity;
import yzmg.listener.ToggledFullscreenCallback;
import yzmg.view.AdBarView;
import yzmg.view.WebviewProgressBar;
import yzmg.websetting.CustomWebChromeClient;
import yzmg.websetting.CustomWebViewClient;
import yzmg.websetting.CustomWebview;

public class NotificationActivity extends BaseNotificationActivity {

	private CustomWebview webView4;

	public View loadingView;//加载框

	public Button errorButton;//错误按钮

	public View errorView;//错误框

	private CustomWebChromeClient webChromeClient;
	private CustomWebViewClient webViewClient;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_commonload_guanggao);

		webView4 = (CustomWebview) findViewById(R.id.wv_content);
		loadingView = findViewById(R.id.in_loading);
		errorButton = (Button) findViewById(R.id.bt_error);
		errorView = findViewById(R.id.in_error);
		progressBar = (WebviewProgressBar) loadingView.findViewById(R.id.pb_loading);
		adBar = (AdBarView) findViewById(R.id.web_adbar);

		reportBrowseStatus();
		showPendingPage();
		initWebView();
	}

	/**
	 * Called from onPageFinished; shows the WebView and removes the loading panel.
	 */
	public void showWebContent() {
		webView4.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * 展示WebView或者缓冲状态的界面
	 */
	private void showPendingPage() {
		// 放置视频的FrameLayout
		View nonVideoLayout = that.findViewById(R.id.nonVideoLayout);
		ViewGroup rl_content_full = (ViewGroup) that.findViewById(R.id.rl_content_full);
		// 显示视频的过渡界面
		View loadingVideoView = View.inflate(that, R.layout.view_loading_video, null);

		webViewClient = new CustomWebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Updated at every page start, so pageUrl holds the most recently started page
				// rather than only the first one.
				pageUrl = url;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				showWebContent();
			}
		};

		handleJsObject(webViewClient);

		webChromeClient = new CustomWebChromeClient(nonVideoLayout, rl_content_full, loadingVideoView, webView4, that) {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress at or above 90 hides the panel even before onPageFinished; below it the
				// panel is shown and the bar set, e.g. 45 shows the bar at 45, 90 hides it.
				if (newProgress >= 90) {
					loadingView.setVisibility(View.GONE);
				} else {
					loadingView.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				adBar.setText(title);
			}
		};

		webChromeClient.setOnToggledFullscreen(new ToggledFullscreenCallback() {
			@Override
			public void toggledFullscreen(boolean fullscreen) {
				// This is how you make a HTML5 video fullscreen
				if (fullscreen) {
					WindowManager.LayoutParams attrs = NotificationActivity.this.that.getWindow().getAttributes();
					// Entering full screen sets both the full-screen and keep-screen-on window
					// flags and dims system bars on API 14 and up; leaving clears both flags and
					// resets system UI visibility to 0.
					attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					NotificationActivity.this.that.getWindow().setAttributes(attrs);
					if (Build.VERSION.SDK_INT >= 14) {
						NotificationActivity.this.that.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
					}
				} else {
					WindowManager.LayoutParams attrs = NotificationActivity.this.that.getWindow().getAttributes();
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					NotificationActivity.this.that.getWindow().setAttributes(attrs);
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						NotificationActivity.this.that.getWindow().getDecorView().setSystemUiVisibility(0);
					}
				}
			}
		});

		// The chrome client is given the inherited status bar config, so it can restore the status
		// bar around full-screen video.
		webChromeClient.setSystemBarTintManager(statusBarConfig);
		webView4.setWebChromeClient(webChromeClient);
		webView4.setWebViewClient(webViewClient);
		webView = webView4;
		activityResultHandler = webChromeClient;

		// Both clients are installed before loadUrl, so the first page already reports progress,
		// title and finish to them.
		webView4.loadUrl(url);
	}

}
