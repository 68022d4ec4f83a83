package yzmg.bean;

import java.util.List;

/**
 * 应用的当前配置，由 ConfigLoader 从服务器配置（NewConfigurerationBean 的 data.app_config）拷贝而来，
 * 通过 SdkConfigManager.getConfiguration() 读取。
 */
public class ConfigurerationBean {

    /** 1 表示配置有效 */
    public int status;
    public String appFunction;
    /** 扫一扫 */
    public Scan config;
    public ReaderValue reader_value;
    public ShareValue share_value;
    public SystemValue system_value;
    /** 桌面分享图标 */
    public ShareFeatureDeskIcon shareFeatureDeskIcon;
    /** 标题栏 */
    public StateColumBean stateColumBean;
    public ExitValue exit_value;
    public SchemeValue skip_value;
    /** 屏幕常亮 */
    public LightAllTime often_value;
    public LoadValue load_value;
    /** 屏幕方向、全屏 */
    public DeviceValue device_value;
    public LoadJs js_value;
    public LoadCss css_value;
    public FootTabbarConfig nav_value;
    public SplashBean startup_value;

    public static class Scan {
        /** "1" 打开扫描 */
        public String qrcode_set;
        public String qrcode_id;
    }

    public static class ReaderValue {
        /** 阅读器广告位置，"0" 在顶部 */
        public String reader_advplace;
        public String reader_content;
        public String reader_email;
        public String reader_next;
        public String reader_previous;
        public String reader_qq;
        public String reader_title;
    }

    public static class ShareValue {
        public String share_qqKey;
        public String share_qqppid;
        /** ConfigLoader.actionTypes 的键 */
        public String share_type;
        public String share_wxappid;
        public String share_wxSecret;
    }

    public static class SystemValue {
        public String token;
        public String app_ads;
        public String app_text;
        public String app_type;
        public String app_website;
        public String color;
        /** 0 不显示历史，1 显示 */
        public int history;
        /** 广告 id 上传、广告刷新的间隔（毫秒） */
        public long interval_time;
        public String appStatus;
        public String appMsg;
        public List<NewConfigurerationBean.Menu> menu;
        /** "0" 系统 WebView，"1" X5 */
        public String isVideoFast;
        public String menuBgImg;
        public String sideSlipStatu;
        public String canPullToRefresh;
        public String canClean;
        public String canCollect;
        public String zhiPass;
        /** 活动页地址（ConfigLoader.loadActivityUrl 取得） */
        public String activityUrl;
    }

    public static class ShareFeatureDeskIcon {
        public String isCanMove;
        public String isShareStart;
        public String sharePic;
        public String sharePlace;
        public String isShowShare;
        public String downLink;
        public DeskIconMenu shareApply;
    }

    public static class DeskIconMenu {
        public String browserOpen;
        public String browserPic;
        public String copyLink;
        public String moments;
        public String qq;
        /** 来自配置的 qzone */
        public String qzong;
        public String refresh;
        public String wx;
    }

    public static class StateColumBean {
        public String color;
        public String isTitleStart;
        public String titleBgColor;
        public String titleFontColor;
        public String titleName;
        public String titlePic;
        public StatuColumMenuBean titleBtn;
    }

    /**
     * 标题栏的按钮
     */
    public static class StatuColumMenuBean {
        public String home;
        public String more;
        public String qrCode;
        public String refresh;
        public String returnType;
        public String share;
    }

    public static class ExitValue {
        public String exitAffirm;
        public String exitWay;
        public String isOpenExit;
        public String exit;
    }

    public static class SchemeValue {
        public String isOpenSkip;
        public List<String> skip;
    }

    public static class LightAllTime {
        /** "1" 屏幕常亮 */
        public String isOpenOften;
    }

    public static class LoadValue {
        public String isOpenLoad;
        public String loadType;
    }

    public static class DeviceValue {
        public String isOpenDevice;
        /** 屏幕方向 0..2 */
        public String deviceType;
        /** 全屏 */
        public String deviceScreen;
    }

    public static class LoadJs {
        public String isOpenJs;
        public String jsBridgeUrl;
        public String jsType;
        public String jsUrl;
        public String jsContent;
    }

    public static class LoadCss {
        public String isOpenCss;
        public String cssType;
        public String cssContent;
        public String cssUrl;
    }
}
