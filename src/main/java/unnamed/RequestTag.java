package unnamed;

/**
 * 广告请求所在的位置：页面 id、广告 id、广告序号、图片类型和唯一标识。
 */
public class RequestTag {
    private long pageId;
    private String adId;
    private int adIndex;
    private String imageType;
    private String onlySimple;

    public RequestTag() {
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setOnlySimple(String onlySimple) {
        this.onlySimple = onlySimple;
    }

    @Override
    public String toString() {
        return "RequestTag{pageId=" + pageId + ", adId=" + adId + ", adIndex=" + adIndex
                + ", imageType=" + imageType + ", onlySimple=" + onlySimple + "}";
    }
}
