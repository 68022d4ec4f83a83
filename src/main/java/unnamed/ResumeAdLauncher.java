package unnamed;

/**
 * 页面恢复（onResume）时展示的广告。广告位类型表 AdViewRegistry 中没有这类广告，
 * 所以这里不展示任何内容。
 */
public class ResumeAdLauncher {

    private static ResumeAdLauncher instance;

    private ResumeAdLauncher() {
    }

    public static synchronized ResumeAdLauncher getInstance() {
        if (instance == null) {
            instance = new ResumeAdLauncher();
        }
        return instance;
    }

    public void showAd() {
    }
}
