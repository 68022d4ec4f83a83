package yzmg.bean;

import java.util.List;

/**
 * 兴趣圈动态详情接口的返回（fastjson 解析）
 */
public class InterastDetailBean {

    /** 1 成功 */
    public int status;
    public String message;
    public Data data;

    public static class Data {
        public MsgInfo msg_info;
        public Discuss discuss;
        public Zan zan;
        /** 1 已点赞 */
        public int is_zan;
    }

    /**
     * 动态本身
     */
    public static class MsgInfo {
        public String id;
        /** 发布者 id */
        public String apuid;
        public String icon;
        public String nickname;
        public String addtime;
        public String content;
        public List<String> imglist;
    }

    public static class Discuss {
        public String count;
        public List<ItemDiscuss> data;
    }

    public static class Zan {
        public String count;
        public List<ItemZhan> data;
    }

    /**
     * 一条评论；h_uid 为 "0" 时不是回复，否则是回复 h_name
     */
    public static class ItemDiscuss {
        public String id;
        public String apuid;
        public String name;
        public String icon;
        public String addtime;
        public String content;
        public String h_uid;
        public String h_name;
    }

    /**
     * 一个点赞
     */
    public static class ItemZhan {
        public String icon;
        public String nickname;
        public String addtime;
    }
}
