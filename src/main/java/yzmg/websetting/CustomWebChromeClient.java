package yzmg.websetting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import unnamed.BarStyleController;
import unnamed.FullscreenHost;

import yzmg.listener.ToggledFullscreenCallback;

/**
 * 系统 WebView 的 WebChromeClient：HTML5 视频全屏时把视频放进 videoParent、隐藏页面布局，
 * 退出时还原；网页选择文件时打开系统文件选择并接收结果。
 */
public class CustomWebChromeClient extends WebChromeClient implements FullscreenHost {

    /**
     * 网页选择文件的请求码
     */
    public static final int FILE_CHOOSER_REQUEST = 0x65;

    private View nonVideoLayout;
    private ViewGroup videoParent;
    private View loadingView;
    private Activity activity;

    private boolean videoFullscreen = false;
    private View videoView;
    private CustomViewCallback videoViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;
    private BarStyleController tintManager;
    private ValueCallback<Uri[]> filePathCallback;

    public CustomWebChromeClient(View nonVideoLayout, ViewGroup videoParent, View loadingView, CustomWebview webView, Activity activity) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoParent = videoParent;
        this.loadingView = loadingView;
        this.activity = activity;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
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
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (videoParent == null) {
            callback.onCustomViewHidden();
            return;
        }
        videoFullscreen = true;
        videoView = view;
        videoViewCallback = callback;
        if (nonVideoLayout != null) {
            nonVideoLayout.setVisibility(View.INVISIBLE);
        }
        videoParent.addView(view, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        videoParent.setVisibility(View.VISIBLE);
        if (tintManager != null) {
            tintManager.setStatusBarTintEnabled(false);
        }
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (!videoFullscreen) {
            return;
        }
        videoFullscreen = false;
        videoParent.setVisibility(View.INVISIBLE);
        videoParent.removeView(videoView);
        if (nonVideoLayout != null) {
            nonVideoLayout.setVisibility(View.VISIBLE);
        }
        if (videoViewCallback != null) {
            videoViewCallback.onCustomViewHidden();
        }
        videoView = null;
        videoViewCallback = null;
        if (tintManager != null) {
            tintManager.setStatusBarTintEnabled(true);
        }
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        return super.getVideoLoadingProgressView();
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
