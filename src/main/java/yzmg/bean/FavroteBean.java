package yzmg.bean;

/**
 * 收藏表的一行
 */
public class FavroteBean {

    public long id;
    public long time;
    public String url;
    public String title;
    public String localPath;
}
