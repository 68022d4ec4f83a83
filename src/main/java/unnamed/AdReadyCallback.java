package unnamed;

/**
 * 只在准备好时才接收广告原文的 AdLoadListener（HttpAdCallback 不替它解析）。
 */
public interface AdReadyCallback extends AdLoadListener {
    boolean isReady();
}
