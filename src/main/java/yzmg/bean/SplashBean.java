package yzmg.bean;

/**
 * 配置里的启动图（startup_value）
 */
public class SplashBean {

    /** "1" 打开启动图 */
    public String isOpenStartup;
    public String screenTopImg;
    public String screenBottomImg;
    /** 点击启动图打开的地址 */
    public String screenUrl;
    /** 显示的秒数 */
    public String validTime;
}
