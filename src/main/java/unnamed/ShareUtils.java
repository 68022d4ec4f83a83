/*
 * Static helpers that start shares of a web page, an app link or a captured screen to WeChat and
 * QQ, keeping no state of their own. Two routes exist: shareWebPageToPlugin and
 * shareWebPageWithImage pack the app ids, compressed image bytes, title and URL into a DLIntent
 * and start a share plugin activity, while shareByType and shareWithCallback build a ShareInfo and
 * call the SDKs directly through shareToWeChat or shareToTencent. App ids, SDK handles and shared
 * text come from SdkConfigManager. Images are fetched through BitmapUtils.openAdPage, and a GIF is
 * refused with a message to the callback instead of being shared.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import core.dl.internal.DLIntent;
import core.util.StartKnownPlugin;

import java.util.ArrayList;

import yzmg.bean.ShareInfo;

public class ShareUtils {

    /**
     * Share text is the page title, the platform line separator and the page URL, e.g. title
     * "Home" and URL u give "Home", a newline, then u on Android. The popup is shown anchored to
     * the bottom centre of root unless it is already showing.
     */
    public static void showShareDialog(SharePopupWindow shareDialog, Activity source, WebViewWrapper iWebview, View root) {
        if (shareDialog == null) {
            shareDialog = new SharePopupWindow(source, iWebview.getTitle() + System.getProperty("line.separator") + iWebview.getUrl());
        }
        shareDialog.setShareContent(iWebview.getTitle() + System.getProperty("line.separator") + iWebview.getUrl());
        // A popup that is already showing only gets its text updated.
        if (!shareDialog.isShowing()) {
            try {
                shareDialog.setShareContent(iWebview.getTitle() + System.getProperty("line.separator") + iWebview.getUrl());
                shareDialog.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } catch (Exception e) {
                // Errors from showing the popup are logged and printed instead of thrown.
                ErrorLogger.logError("", "%s", e, "展示失败");
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns true once the plugin start is requested, which needs a non-null webview and both a
     * WeChat and a QQ app id; otherwise returns false, logging only in the null-webview case.
     */
    public static boolean shareWebPageToPlugin(WebViewWrapper iWebview, Activity source) {
        boolean result = false;
        if (iWebview == null) {
            ErrorLogger.logError("BaseMainWebPageActivity", "%s", new RuntimeException("iWebview == null"), "启动分享失败");
        } else {
            String wxAppId = SdkConfigManager.getInstance().getWxAppId();
            String qqAppId = SdkConfigManager.getInstance().getQqAppId();
            if (!TextUtils.isEmpty(wxAppId) && !TextUtils.isEmpty(qqAppId)) {
                DLIntent intent = new DLIntent();
                // The page snapshot is compressed with the same 30720L argument used by every
                // image compression in this class.
                byte[] bitmapBytes = BitmapUtils.captureWebViewAsBytes(iWebview, 30720L);
                intent.putExtra("WX_APP_ID", wxAppId);
                intent.putExtra("QQ_APP_ID", qqAppId);
                intent.putExtra("bitmap", bitmapBytes);
                intent.putExtra("title", iWebview.getTitle());
                intent.putExtra("content", iWebview.getUrl());
                StartKnownPlugin.startPlugin(source, "com.dorrodor.plugin.share", "com.dorrodor.plugin.share.MainActivity", intent);
                result = true;
            }
        }
        return result;
    }


    /**
     * Loads the share image asynchronously, then starts the same share plugin as
     * shareWebPageToPlugin with the ShareInfo title and target URL. The callback hears only of
     * failures: a null shareInfo, a GIF image or a failed download; a successful start sends it
     * nothing.
     */
    public static void shareWebPageWithImage(final ShareInfo shareInfo, final Activity source, final StringCallback callback) {
        if (shareInfo == null) {
            ErrorLogger.logError("BaseMainWebPageActivity", "%s", new RuntimeException("iWebview == null"), "启动分享失败");
            if (callback != null) {
                callback.onResult("分享失败，shareInfo is null");
            }
        } else {
            // Read before the asynchronous load and captured, so the ids in force at call time are
            // the ones sent.
            final String wxAppId = SdkConfigManager.getInstance().getWxAppId();
            final String qqAppId = SdkConfigManager.getInstance().getQqAppId();
            BitmapUtils.openAdPage(shareInfo.getImageUrl(), new ImageLoadListener() {

                @Override
                public void loadSuccess(Bitmap bitmap, boolean isGif, byte[] bytes, Rect rect) {
                    super.loadSuccess(bitmap, isGif, bytes, rect);
                    if (!isGif) {
                        DLIntent intent = new DLIntent();
                        byte[] bitmapBytes = BitmapUtils.compressToJpegBytes(bitmap, 30720L);
                        intent.putExtra("WX_APP_ID", wxAppId);
                        intent.putExtra("QQ_APP_ID", qqAppId);
                        intent.putExtra("bitmap", bitmapBytes);
                        intent.putExtra("title", shareInfo.getTitle());
                        intent.putExtra("content", shareInfo.getTargetUrl());
                        StartKnownPlugin.startPlugin(source, "com.dorrodor.plugin.share", "com.dorrodor.plugin.share.MainActivity", intent);
                    } else {
                        if (callback != null) {
                            callback.onResult("分享失败，暂不支持分享gif图片");
                        }
                    }
                }

                @Override
                public void loadError(int loadType, String imgUrl, Exception e) {
                    super.loadError(loadType, imgUrl, e);
                    if (callback != null) {
                        callback.onResult("分享失败，目标图片加载失败");
                    }

                }
            }, "0", null);
        }
    }


    /**
     * Targets the WeChat timeline share screen by explicit component, sending the uris as
     * EXTRA_STREAM and the content under the "Kdescription" extra. setAction replaces the
     * ACTION_SEND given to the constructor, so the intent goes out as ACTION_SEND_MULTIPLE, the
     * action that takes a list in EXTRA_STREAM. startActivity throws ActivityNotFoundException
     * when no such component is installed.
     */
    public static void shareToTimeline(String content, ArrayList<Uri> uris, Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        shareIntent.setComponent(comp);
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra("Kdescription", content);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                uris);
        context.startActivity(shareIntent);
    }


    /**
     * Casts context to Activity, so any other Context type throws ClassCastException. Share type 0
     * goes to QQ with an image path under imageLocalUrl and the app name; any other value goes to
     * Qzone with the image as a one-item list. A null tencent skips the send after the bundle is
     * built, and the listeners only log results.
     */
    public static void shareToTencent(Tencent tencent, Context context, ShareInfo info) {
        Bundle params = new Bundle();
        Activity ct = (Activity) context;
        if (info.getShareType() == 0) {
            params.putInt("req_type", 1);
            params.putString("title", info.getTitle());
            params.putString("summary", info.getSumary());
            params.putString("targetUrl", info.getTargetUrl());
            params.putString("imageLocalUrl", info.getImageUrl());
            params.putString("appName", info.getAppName());
            if (tencent != null) {
                tencent.shareToQQ(ct, params, new IUiListener() {
                    @Override
                    public void onComplete(Object arg0) {
                        Log.d("QQ", arg0.toString());
                    }

                    @Override
                    public void onError(UiError arg0) {
                        Log.d("QQ", arg0.errorMessage + arg0.errorCode);

                    }

                    @Override
                    public void onCancel() {
                        Log.d("QQ", "cancle");

                    }
                });
            }
        } else {

            params.putInt("req_type", 1);

            params.putString("title", info.getTitle());// 标题

            params.putString("summary", info.getSumary());// 摘要

            params.putString("targetUrl", info.getTargetUrl());// 内容地址

            // Qzone takes image URLs as a string list, here holding only the getImageUrl() value.
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(info.getImageUrl());
            params.putStringArrayList("imageUrl", imageUrls);

            if (tencent != null) {
                tencent.shareToQzone(ct, params, new IUiListener() {

                    @Override
                    public void onCancel() {
                        Log.d("QQ", "cancle");

                    }

                    @Override
                    public void onComplete(Object arg0) {
                        Log.d("QQ", arg0.toString());
                    }

                    @Override
                    public void onError(UiError arg0) {
                        Log.d("QQ", arg0.errorMessage + arg0.errorCode);

                    }
                });

            }
        }
    }


    /**
     * Sends a web page message whose thumbnail is the image bytes; getImageBytes() must be
     * non-null because its length is read for the log line before sending. Share type 0 selects
     * the chat scene and every other value the timeline scene.
     */
    public static void shareToWeChat(IWXAPI api, Context context, ShareInfo shareInfo) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareInfo.getWebpageUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareInfo.getTitle();
        msg.description = shareInfo.getDescription();

        WmLogger.newLoggerWithTag("ShareUtils").error("字节长度为" + shareInfo.getImageBytes().length);

        msg.thumbData = shareInfo.getImageBytes();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = shareInfo.getTransaction();
        req.message = msg;

        if (shareInfo.getShareType() == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * Captures the screen, saves it to a file and compresses it before looking at shareType, so a
     * value outside 0 to 3 does all that work and sends nothing. Types 0 and 1 go to shareToWeChat
     * as chat and timeline shares with the compressed bytes; types 2 and 3 go to shareToTencent
     * with the saved file path and differ only in the last ShareInfo argument.
     */
    public static void shareByType(int shareType, final Context context) {
        Tencent tencent = SdkConfigManager.getInstance().getTencent(context);
        IWXAPI api = SdkConfigManager.getInstance().getWxApi(context);
        final Bitmap bitmap = AppUtil.captureScreen(context);
        String captureScreen = FileUtils.saveBitmap(bitmap);

        byte[] imageBytes = BitmapUtils.compressToJpegBytes(bitmap, 30720L);

        // 分享链接
        String downLink = "http://www.appsite.example";
        // Any exception while reading the configuration keeps the default link.
        try {
            downLink = SdkConfigManager.getInstance().getConfiguration().shareFeatureDeskIcon.downLink;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String appText = "一款有情怀的APP";
        // Same fallback for the share text, which keeps its default on any exception.
        try {
            appText = SdkConfigManager.getInstance().getConfiguration().system_value.app_text;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (shareType == 0) {
            ShareInfo shareInfo = new ShareInfo(0, downLink, appText, downLink, AppUtil.getAppVersionCode(context), imageBytes);
            shareToWeChat(api, context, shareInfo);
        } else if (shareType == 1) {
            ShareInfo shareInfo = new ShareInfo(1, downLink, appText, downLink, AppUtil.getAppVersionCode(context), imageBytes);
            shareToWeChat(api, context, shareInfo);
        } else if (shareType == 2) {
            ShareInfo shareInfo = new ShareInfo(AppUtil.getAppVersionCode(context), appText, downLink, captureScreen, AppUtil.getAppVersionCode(context), 0);
            shareToTencent(tencent, context, shareInfo);
        } else if (shareType == 3) {
            ShareInfo shareInfo = new ShareInfo(AppUtil.getAppVersionCode(context), appText, downLink, captureScreen, AppUtil.getAppVersionCode(context), 1);
            shareToTencent(tencent, context, shareInfo);
        }
    }


    /**
     * Same type mapping as shareByType, but the image comes from getImageUrl() instead of a screen
     * capture, and the title and description are those the page gave. The callback hears only of
     * failures.
     */
    public static void shareWithCallback(final ShareInfo iWebview, final int shareType, final Context context, final StringCallback callback) {
        BitmapUtils.openAdPage(iWebview.getImageUrl(), new ImageLoadListener() {

            @Override
            public void loadSuccess(Bitmap bitmap, boolean isGif, byte[] bytes, Rect rect) {
                super.loadSuccess(bitmap, isGif, bytes, rect);
                // A GIF is never shared; only a still image is compressed and saved.
                if (!isGif) {
                    // Both the compressed bytes and the saved file are produced for every still
                    // image, whichever target shareType then picks.
                    byte[] imageBytes = BitmapUtils.compressToJpegBytes(bitmap, 30720L);
                    String captureScreen = FileUtils.saveBitmap(bitmap);
                    Tencent tencent = SdkConfigManager.getInstance().getTencent(context);
                    IWXAPI api = SdkConfigManager.getInstance().getWxApi(context);
                    // The WeChat branches pass targetUrl, title and description straight from the
                    // given ShareInfo; the QQ branches pass the saved file path instead of the
                    // remote image URL. A shareType outside 0 to 3 sends nothing and does not call
                    // the callback.
                    if (shareType == 0) {
                        ShareInfo shareInfo = new ShareInfo(0, iWebview.targetUrl, iWebview.title, iWebview.description, AppUtil.getAppVersionCode(context), imageBytes);
                        shareToWeChat(api, context, shareInfo);
                    } else if (shareType == 1) {
                        ShareInfo shareInfo = new ShareInfo(1, iWebview.targetUrl, iWebview.title, iWebview.description, AppUtil.getAppVersionCode(context), imageBytes);
                        shareToWeChat(api, context, shareInfo);
                    } else if (shareType == 2) {
                        ShareInfo shareInfo = new ShareInfo(AppUtil.getAppVersionCode(context), iWebview.title, iWebview.targetUrl, captureScreen, AppUtil.getAppVersionCode(context), 0);
                        shareToTencent(tencent, context, shareInfo);
                    } else if (shareType == 3) {
                        ShareInfo shareInfo = new ShareInfo(AppUtil.getAppVersionCode(context), iWebview.title, iWebview.targetUrl, captureScreen, AppUtil.getAppVersionCode(context), 1);
                        shareToTencent(tencent, context, shareInfo);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult("分享失败，暂不支持分享gif图片");
                    }
                }
            }

            @Override
            public void loadError(int loadType, String imgUrl, Exception e) {
                super.loadError(loadType, imgUrl, e);
                if (callback != null) {
                    callback.onResult("分享失败，目标图片加载失败");
                }
            }
        }, "0", null);

    }
}
