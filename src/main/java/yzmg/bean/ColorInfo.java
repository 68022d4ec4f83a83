package yzmg.bean;

/**
 * 阅读器颜色面板里的一个颜色
 */
public class ColorInfo {

    /** 颜色值，如 "#ffffff" */
    private String color;
    private boolean select;

    public ColorInfo(String color, boolean select) {
        this.color = color;
        this.select = select;
    }

    public String getColor() {
        return color;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
