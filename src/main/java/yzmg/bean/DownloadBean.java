package yzmg.bean;

/**
 * 表 yzmg_download 的一行：下载完成的文件
 */
public class DownloadBean {

    public long downloadid;
    public long time;
    public String url;
    /** 文件名 */
    public String name;
    public String localPath;
}
