package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import yzmg.x5web.X5WebView;

/**
 * X5 内核的 WebChromeClient：进度和标题交给 OnWebStateListener；HTML5 视频全屏时在
 * videoParent 里用视频替换网页，退出时还原；网页选择文件时打开系统文件选择并接收结果。
 */
public class X5WebChromeClient extends WebChromeClient implements FullscreenHost {

    /**
     * 网页选择文件的请求码
     */
    public static final int FILE_CHOOSER_REQUEST = 0x66;

    public interface OnWebStateListener {
        void onProgressChanged(WebView view, int progress);

        void onReceivedTitle(WebView view, String title);
    }

    private ViewGroup videoParent;
    private X5WebView webView;
    private Activity activity;
    private OnWebStateListener webStateListener;

    private boolean videoFullscreen = false;
    private View videoView;
    private IX5WebChromeClient.CustomViewCallback videoViewCallback;
    private BarStyleController tintManager;
    private ValueCallback<Uri[]> filePathCallback;

    public X5WebChromeClient(ViewGroup videoParent, X5WebView webView, Activity activity) {
        this.videoParent = videoParent;
        this.webView = webView;
        this.activity = activity;
    }

    public void setOnWebStateListener(OnWebStateListener listener) {
        this.webStateListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        if (webStateListener != null) {
            webStateListener.onProgressChanged(view, progress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (webStateListener != null) {
            webStateListener.onReceivedTitle(view, title);
        }
    }

    @Override
    public void setSystemBarTintManager(BarStyleController tintManager) {
        this.tintManager = tintManager;
    }

    @Override
    public boolean isVideoFullscreen() {
        return videoFullscreen;
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        videoFullscreen = true;
        videoView = view;
        videoViewCallback = callback;
        webView.setVisibility(View.GONE);
        videoParent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (tintManager != null) {
            tintManager.setStatusBarTintEnabled(false);
        }
    }

    @Override
    public void onHideCustomView() {
        if (!videoFullscreen) {
            return;
        }
        videoFullscreen = false;
        videoParent.removeView(videoView);
        webView.setVisibility(View.VISIBLE);
        if (videoViewCallback != null) {
            videoViewCallback.onCustomViewHidden();
        }
        videoView = null;
        videoViewCallback = null;
        if (tintManager != null) {
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        try {
            activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
        } catch (Exception e) {
            filePathCallback = null;
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST && filePathCallback != null) {
            filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }
}
