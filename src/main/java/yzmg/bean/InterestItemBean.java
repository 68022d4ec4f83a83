package yzmg.bean;

import java.util.List;

/**
 * 兴趣圈列表接口的返回（fastjson 解析）
 */
public class InterestItemBean {

    public List<Data> data;

    /**
     * 一条动态
     */
    public static class Data {
        public String id;
        public String icon;
        public String nickname;
        public String addtime;
        public String content;
        /** 评论数（直接显示在 CheckBox 上，所以是字符串） */
        public String discuss_count;
        /** 点赞数 */
        public String zan_count;
        public List<String> imglist;
    }
}
