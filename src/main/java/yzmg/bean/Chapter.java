package yzmg.bean;

/**
 * 阅读器的一章：标题、正文、所在网页和上一章/下一章的地址，order 是它在阅读顺序中的位置。
 * 也是首页回答 ReadeNextEvent 时在 EventBus 上发出的事件。
 */
public class Chapter implements Cloneable {

    private String url;
    private String preUrl;
    private String nextUrl;
    private String title;
    private String content;
    private int order;
    /** 没有取到正文 */
    private boolean isNull;
    /** 取空时的方向：1 往后读，-1 往前读 */
    private int state;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPreUrl() {
        return preUrl;
    }

    public void setPreUrl(String preUrl) {
        this.preUrl = preUrl;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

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

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isNull() {
        return isNull;
    }

    public void setIsNull(boolean isNull) {
        this.isNull = isNull;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * 同一章：order、地址和标题都相同（章节历史里不重复添加）
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Chapter)) {
            return false;
        }
        Chapter other = (Chapter) o;
        return order == other.order && same(url, other.url) && same(title, other.title);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        int result = order;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Chapter{order=" + order + ", title=" + title + ", url=" + url + ", isNull=" + isNull
                + ", state=" + state + ", preUrl=" + preUrl + ", nextUrl=" + nextUrl + "}";
    }
}
