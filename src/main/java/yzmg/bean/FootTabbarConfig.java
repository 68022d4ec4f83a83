package yzmg.bean;

import java.util.List;

/**
 * 底部导航栏配置（配置里的 nav_value）
 */
public class FootTabbarConfig {

    /** "1" 显示底部导航 */
    public String isOpenNav;
    /** 分割线颜色 */
    public String cutOffColor;
    public String backgroundColor;
    /** 自定义导航页面地址，不为空时用网页做导航 */
    public String navDefinedUrl;
    /** 文字颜色 */
    public String fondColor;
    /** 选中颜色 */
    public String selectedColor;
    /** 高度（dp） */
    public String navHeight;
    public List<FootTabbarMenu> nav;

    /**
     * 一个导航按钮
     */
    public static class FootTabbarMenu {
        /** 图标字体里的名字 */
        public String font;
        /** 文字 */
        public String home;
        public String url;
    }
}
