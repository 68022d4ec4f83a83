package yzmg.bean;

/**
 * 广告图片在内存缓存和磁盘缓存里的键：页面 id、广告类型、广告序号、图片类型和 onlySimple 标记，
 * 另带文件位置、是否 gif 和图片字节。
 */
public class BitmapKeyBean {

    private String page_Id;
    private String adType;
    private int index;
    private String imageType;
    private String onlySimple;
    /** 磁盘缓存的文件路径 */
    private String location;
    private boolean gif;
    private byte[] arr;

    public BitmapKeyBean() {
    }

    public String getPage_Id() {
        return page_Id;
    }

    public void setPage_Id(String page_Id) {
        this.page_Id = page_Id;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isGif() {
        return gif;
    }

    public void setGif(boolean gif) {
        this.gif = gif;
    }

    public byte[] getArr() {
        return arr;
    }

    public void setArr(byte[] arr) {
        this.arr = arr;
    }

    /**
     * 作为缓存的键：只比较标识一张图片的字段（不比较路径、字节）
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BitmapKeyBean)) {
            return false;
        }
        BitmapKeyBean other = (BitmapKeyBean) o;
        return index == other.index && same(page_Id, other.page_Id) && same(adType, other.adType)
                && same(imageType, other.imageType) && same(onlySimple, other.onlySimple);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        int result = page_Id != null ? page_Id.hashCode() : 0;
        result = 31 * result + (adType != null ? adType.hashCode() : 0);
        result = 31 * result + index;
        result = 31 * result + (imageType != null ? imageType.hashCode() : 0);
        result = 31 * result + (onlySimple != null ? onlySimple.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BitmapKeyBean{page_Id=" + page_Id + ", adType=" + adType + ", index=" + index
                + ", imageType=" + imageType + ", onlySimple=" + onlySimple + ", location=" + location
                + ", gif=" + gif + "}";
    }
}
