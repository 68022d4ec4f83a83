package unnamed;

/**
 * 页面恢复（onResume）时展示的广告。广告位类型表 AdViewRegistry 中没有这类广告，
 * 所以这里不展示任何内容。
 */
public class AdLauncher2 {

    private static AdLauncher2 instance;

    private AdLauncher2() {
    }

    public static synchronized AdLauncher2 getInstance() {
        if (instance == null) {
            instance = new AdLauncher2();
        }
        return instance;
    }

    public void showAd() {
    }
}
