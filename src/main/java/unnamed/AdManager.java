package unnamed;

/**
 * 启动时的广告网络请求：把上次运行中未上传的广告展示、点击记录发给服务器。
 */
public class AdManager {

    private static AdManager instance;

    private AdManager() {
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void requestAd() {
        AdReporter.startUploadThread();
    }
}
