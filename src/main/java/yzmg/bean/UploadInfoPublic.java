package yzmg.bean;

/**
 * 可公开的定位信息（经纬度、省/市），由 LocationCache 写入。
 */
public class UploadInfoPublic {

    private static UploadInfoPublic instance;

    /** 纬度 */
    public String ltd;
    /** 经度 */
    public String lgd;
    /** 省/市 */
    public String addr;

    public static synchronized UploadInfoPublic getInstance() {
        if (instance == null) {
            instance = new UploadInfoPublic();
        }
        return instance;
    }
}
