package yzmg.bean;

/**
 * 版本检查结果（配置里的 update_ver 或版本接口的返回）
 */
public class AppProjectVersionBean {

    /** 1 表示请求成功 */
    public int status;
    /** 1 表示有新版本 */
    public int update;
    /** 新版本下载地址 */
    public String downlink;
    public String version_msg;
    /** "0" 提示更新（一天一次），"1" 必须更新 */
    public String isOpenUpdate;

    @Override
    public String toString() {
        return "AppProjectVersionBean{status=" + status + ", update=" + update + ", downlink=" + downlink
                + ", version_msg=" + version_msg + ", isOpenUpdate=" + isOpenUpdate + "}";
    }
}
