package yzmg.bean;

/**
 * EventBus 事件：页面进入阅读模式，带上当前章节的标题和正文。
 */
public class Reader {

    private String title;
    private String content;
    /** "0" 正常，"1" 没有 kyTitle，"2" 没有 kyContent */
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
