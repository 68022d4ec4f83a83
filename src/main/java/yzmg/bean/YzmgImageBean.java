package yzmg.bean;

/**
 * 表 yzmg_cache_image 的一行：一张缓存的广告图片（磁盘路径、尺寸）。
 */
public class YzmgImageBean {

    private long page_id;
    private String adType;
    private int idIndex;
    private String imageType;
    private String onlySimple;
    private String diskCacheLocation;
    private int width;
    private int height;
    private long time;

    public YzmgImageBean() {
    }

    public long getPage_id() {
        return page_id;
    }

    public void setPage_id(long page_id) {
        this.page_id = page_id;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public int getIdIndex() {
        return idIndex;
    }

    public void setIdIndex(int idIndex) {
        this.idIndex = idIndex;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getOnlySimple() {
        return onlySimple;
    }

    public void setOnlySimple(String onlySimple) {
        this.onlySimple = onlySimple;
    }

    public String getDiskCacheLocation() {
        return diskCacheLocation;
    }

    public void setDiskCacheLocation(String diskCacheLocation) {
        this.diskCacheLocation = diskCacheLocation;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "YzmgImageBean{page_id=" + page_id + ", adType=" + adType + ", idIndex=" + idIndex
                + ", imageType=" + imageType + ", onlySimple=" + onlySimple + ", diskCacheLocation="
                + diskCacheLocation + ", width=" + width + ", height=" + height + ", time=" + time + "}";
    }
}
