package yzmg.bean;

import java.io.Serializable;

/**
 * 一条推送消息（表 yzmg_push 的一行），随广播的 Bundle 传递。
 */
public class PushBean implements Serializable {

    public long messageId;
    public String pushId;
    public String title;
    public String content;
    public String link;
    public long pushCreateTime;
    /** 0 未读，1 已读 */
    public int hasRead;
    public long keepAliveTime;
    public long push_time;
    public int beer;
    public int flash;
    public int messageType;
}
