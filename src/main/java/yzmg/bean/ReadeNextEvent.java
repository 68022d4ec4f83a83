package yzmg.bean;

/**
 * EventBus 事件：阅读器向首页要章节，首页以 Chapter 事件回答。
 */
public class ReadeNextEvent {

    /** 0 上一章，1 当前章，2 下一章 */
    public int loadData;
    /** 当前章节的 order */
    public int currentPage;
}
