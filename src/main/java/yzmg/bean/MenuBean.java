package yzmg.bean;

/**
 * 标题栏菜单的一项
 */
public class MenuBean {

    public String title;
    public String iconUrl;
}
