package yzmg.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器下发的配置（fastjson 解析，字段名即 json 的键）。ConfigLoader 把其中各段分别应用：
 * app_config 拷贝成 ConfigurerationBean，zone 成广告位列表，update_ver 成版本信息，
 * adv_restrictions 成广告拦截配置，scheme 成跳转白名单。
 */
public class NewConfigurerationBean {

    public DataBean data;

    public static class DataBean {
        public Scheme scheme;
        public UpdateVer update_ver;
        public List<ZoneBean> zone;
        public AdvRestrictions adv_restrictions;
        public AppConfig app_config;
    }

    public static class Scheme {
        public List<String> data;
    }

    public static class UpdateVer {
        public int status;
        public int update;
        public String downlink;
        public String version_msg;
        public String isOpenUpdate;
    }

    /**
     * 一个广告位
     */
    public static class ZoneBean {
        public String zoneid;
        /** 广告类型 */
        public String adtplid;
        public String kyd;
    }

    public static class AdvRestrictions {
        public int status;
        public List<NewvalueBean> newvalue;
    }

    public static class NewvalueBean {
        public String key;
        public String value;
    }

    public static class AppConfig {
        public int status;
        public String app_function;
        public ConfigurerationBean.Scan config;
        public ConfigurerationBean.ReaderValue reader_value;
        public ConfigurerationBean.ShareValue share_value;
        public ConfigurerationBean.SystemValue system_value;
        public ShareFeatureValue share_feature_value;
        public StatusValue status_value;
        public ConfigurerationBean.ExitValue exit_value;
        public ConfigurerationBean.SchemeValue skip_value;
        public ConfigurerationBean.LightAllTime often_value;
        public ConfigurerationBean.LoadValue load_value;
        public ConfigurerationBean.DeviceValue device_value;
        public ConfigurerationBean.LoadJs js_value;
        public ConfigurerationBean.LoadCss css_value;
        public FootTabbarConfig nav_value;
        public SplashBean startup_value;
    }

    public static class ShareFeatureValue {
        public String isCanMove;
        public String isShareStart;
        public String sharePic;
        public String sharePlace;
        public String isShowShare;
        public String downLink;
        public ShareApply shareApply;
    }

    public static class ShareApply {
        public String browserOpen;
        public String browserPic;
        public String copyLink;
        public String moments;
        public String qq;
        public String qzone;
        public String refresh;
        public String wx;
    }

    public static class StatusValue {
        public String color;
        public String isTitleStart;
        public String titleBgColor;
        public String titleFontColor;
        public String titleName;
        public String titlePic;
        public ConfigurerationBean.StatuColumMenuBean titleBtn;
    }

    /**
     * 左侧菜单的一项（配置的 system_value.menu，或页面通过 addLeftMenu 传来），随 Intent 传递
     */
    public static class Menu implements Serializable {
        public String menuImg;
        public String menuUrl;
        public String menuTitle;
        /** "1" 添加 */
        public String add;
        /** 日间模式（决定文字颜色） */
        public boolean day;
    }
}
