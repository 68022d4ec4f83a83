package yzmg.bean;

/**
 * 浏览历史表的一行
 */
public class HistoryBean {

    public long id;
    public long time;
    public String url;
    public String title;
    /** 网页图标保存的位置 */
    public String localPath;
}
