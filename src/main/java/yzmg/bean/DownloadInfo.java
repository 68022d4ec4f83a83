package yzmg.bean;

/**
 * EventBus 事件：下载这个文件（BrowserFragment 收到后交给系统 DownloadManager）。
 */
public class DownloadInfo {

    /** 保存的文件名 */
    public String name;
    public String url;
    public String userAgent;
    public String contentDisposition;
    public String mimetype;
    public long contentLength;

    public DownloadInfo() {
    }

    public DownloadInfo(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        this.url = url;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimetype = mimetype;
        this.contentLength = contentLength;
    }
}
