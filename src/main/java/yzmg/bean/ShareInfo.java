package yzmg.bean;

import android.content.Context;

import unnamed.AdSdkManager;
import unnamed.AppUtil;

/**
 * 一次分享的内容（微信、QQ、分享插件）
 */
public class ShareInfo {

    public String title;
    public String imageUrl;
    public String description;
    public String targetUrl;

    /** 微信：0 好友，其它朋友圈；QQ：0 好友，其它空间 */
    private int shareType;
    private String webpageUrl;
    private String sumary;
    private String appName;
    private String transaction;
    /** 微信缩略图 */
    private byte[] imageBytes;

    public ShareInfo() {
    }

    /**
     * 分享网页到微信
     */
    public ShareInfo(int shareType, String webpageUrl, String title, String description, int transaction, byte[] imageBytes) {
        this.shareType = shareType;
        this.webpageUrl = webpageUrl;
        this.targetUrl = webpageUrl;
        this.title = title;
        this.description = description;
        this.transaction = String.valueOf(transaction);
        this.imageBytes = imageBytes;
    }

    /**
     * 分享到 QQ / QQ 空间，imageUrl 是本地图片的路径（versionCode 不用）
     */
    public ShareInfo(int versionCode, String title, String targetUrl, String imageUrl, int transaction, int shareType) {
        this.title = title;
        this.sumary = title;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
        this.transaction = String.valueOf(transaction);
        this.shareType = shareType;
        Context context = AdSdkManager.getAppContext();
        if (context != null) {
            appName = AppUtil.getAppName(context);
        }
    }

    public int getShareType() {
        return shareType;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public String getSumary() {
        return sumary;
    }

    public String getAppName() {
        return appName;
    }

    public String getTransaction() {
        return transaction;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }
}
