package unnamed;

/**
 * 图片（及开屏广告）请求的回调，即 HttpCallback：图片以 loadSuccess/loadError 返回，文本以 onResponse 返回。
 */
public class ImageLoadListener extends HttpCallback {

    public ImageLoadListener() {
    }

    public ImageLoadListener(NetClient net) {
        super(net);
    }
}
