/*
 * Fetches the SDK's remote configuration, keeps the raw JSON in preferences and spreads its
 * sections into several managers. loadConfig posts the app version and encoded info, and its
 * success handler passes the reply to applyConfigResult. That method parses the reply into
 * NewConfigurerationBean, saves the raw text under "SdkConfigration", then applies the ad
 * intercept rules, app config, ad zones, update info and scheme data in that fixed order, and
 * finally calls loadActivityUrl. If the network call fails or the reply does not parse,
 * loadLocalConfig replays the last saved reply with reqId 100. Each apply step catches its own
 * exceptions, so one missing section does not stop the rest.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import core.util.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yzmg.bean.ADBean;
import yzmg.bean.AppProjectVersionBean;
import yzmg.bean.ConfigurerationBean;
import yzmg.bean.FootTabbarConfig;
import yzmg.bean.NewConfigurerationBean;
import yzmg.bean.SplashBean;
import yzmg.beantwo.AdIdBean;
import yzmg.newthree.AdInterceptBean;

/**
 * 配置加载
 *
 */
public class ConfigLoader {

    /**
     * Public, mutable map from the server's string click codes "0" to "3" to AdClickType, filled
     * once by the static block below.
     */
    public static Map<String, AdClickType> actionTypes = new HashMap<>();

    static {
        actionTypes.put("0", AdClickType.NONE);
        actionTypes.put("1", AdClickType.ACCELERATION);
        actionTypes.put("2", AdClickType.LONG_CLICK);
        actionTypes.put("3", AdClickType.WEBPAGE);

    }

    /**
     * 打开活动
     */
    public static void loadActivityUrl() {
        try {
            // A null configuration or system_value throws here and is caught by the outer catch,
            // so no request is sent. This token comes from the configuration that applyAppConfig
            // stores.
            String token = SdkConfigManager.getInstance().getConfiguration().system_value.token;

            if (!TextUtils.isEmpty(token)) {

                AdHttpRequest httpRequest = new AdHttpRequest(null);

                httpRequest.setCallback(new AdLoadListener() {
                    @Override
                    public void onAdLoaded(int reqId, ADBean result, RequestConfig b) {

                    }

                    @Override
                    public void onSuccess(int reqId, String response) {

                        // Logs the whole activity response at debug level under the tag
                        // "initActivityUrl".
                        WmLogger.newLoggerWithTag("initActivityUrl").debug("" + response);

                        try{
                            JSONObject json = JSONObject.parseObject(response);
                            // fastjson's getIntValue yields 0 for a missing status, so a reply
                            // without status is ignored like a failure.
                            if(json.getIntValue("status") == 1){
                                // A missing "data" object throws here, and the catch below leaves
                                // the stored activityUrl unchanged.
                                String webUrl = json.getJSONObject("data").getString("h5Url");
                                Log.d("openActivity","url="+webUrl);
                                // Changes only activityUrl on the current configuration object and
                                // hands it back, so every other field keeps its value.
                                ConfigurerationBean old = SdkConfigManager.getInstance().getConfiguration();
                                old.system_value.activityUrl = webUrl;
                                SdkConfigManager.getInstance().setConfiguration(old);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(int reqId, Exception exception, RequestConfig b) {

                    }
                });

                // The token is put into the query string as is, in the form "?token=<token>".
                httpRequest.getRequest(ApiUrls.activityUrl, "?token=" + token);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry that throws away the error result, so callers cannot tell whether the response
     * was applied.
     */
    public static void applyConfig(int reqId,String response){
        applyConfigResult(reqId, response);
    }

    /**
     * Same as applyConfig, but returns the parse error, or null when the response was applied.
     */
    private static Exception applyConfigResult(int reqId,String response){
        try {
            // A reply that is not valid JSON throws here, before anything is saved or applied.
            NewConfigurerationBean ncb = (NewConfigurerationBean) JSON.parseObject(response, NewConfigurerationBean.class);
            // Saved only after a successful parse, so an unparseable reply never overwrites the
            // stored copy that loadLocalConfig replays. A reply that parses but lacks sections is
            // still saved.
            SPUtil.saveString(AdSdkManager.getAppContext(), "SdkConfigration", response);
            applyAdIntercept(ncb);
            applyAppConfig(ncb);
            applyZones(ncb);
            applyUpdate(ncb);
            applyScheme(ncb);
            // Runs last because it reads the token that applyAppConfig has just stored.
            loadActivityUrl();
            return null;
        } catch (Exception e) {
             e.printStackTrace();
            // reqId 100 marks a local replay from loadLocalConfig and any other id a network
            // reply; the id only picks the wording of the logged message.
            ErrorLogger.logError("ConfigrationInit", "%s%s%s",e,"解析",reqId == 100 ? "本地":"网络","配置信息失败");
            return e;
        }

    }

    public static void applyScheme(NewConfigurerationBean ncb) {
        try{
            // A null data section throws, and the catch below leaves the scheme data unchanged.
            if(ncb.data.scheme != null){
                SchemeManager.getInstance().setSchemeData(ncb.data.scheme.data);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void applyUpdate(NewConfigurerationBean ncb) {
        try {
            // If update_ver is missing, the exception skips setVersion, so the previously set
            // version info stays in effect.
            AppProjectVersionBean avb = new AppProjectVersionBean();
            avb.status = ncb.data.update_ver.status;
            avb.update = ncb.data.update_ver.update;
            avb.downlink = ncb.data.update_ver.downlink;
            avb.version_msg = ncb.data.update_ver.version_msg;
            avb.isOpenUpdate = ncb.data.update_ver.isOpenUpdate;
            ProjectVersionManager.setVersion(avb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void applyZones(NewConfigurerationBean ncb) {
        try {
            // Builds the whole list before one setAdIdList call; an exception part-way through the
            // loop leaves the cache with its old list. An empty zone array stores an empty list.
            List<AdIdBean> ids = new ArrayList<>();
            List<NewConfigurerationBean.ZoneBean> zones = ncb.data.zone;
            for (int i = 0; i < zones.size(); i++) {
                AdIdBean bean = new AdIdBean();
                // zoneid becomes the ad id and adtplid the type. For example, a zone with zoneid
                // "A", adtplid 2 and kyd 1 becomes one AdIdBean with those three values.
                bean.setAdid(zones.get(i).zoneid);
                bean.setType(zones.get(i).adtplid);
                bean.setKyd(zones.get(i).kyd);
                ids.add(bean);
            }
            AdIdCache.setAdIdList(ids);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void applyAdIntercept(NewConfigurerationBean ncb) {
        try {
            AdInterceptBean bean = new AdInterceptBean();
            List<AdInterceptBean.AdInfo> infos = new ArrayList<>();
            // A missing adv_restrictions or newvalue throws here, and nothing is installed.
            List<NewConfigurerationBean.NewvalueBean> newvalue = ncb.data.adv_restrictions.newvalue;
            for (int i = 0; i < newvalue.size(); i++) {
                AdInterceptBean.AdInfo info = new AdInterceptBean.AdInfo();
                info.key = newvalue.get(i).key;
                info.value = newvalue.get(i).value;
                infos.add(info);
            }
            bean.newvalue = infos;
            bean.status = ncb.data.adv_restrictions.status;
            // Installed only when status is 1; any other status leaves the previous intercept
            // config in place rather than clearing it.
            if (bean.status == 1) {
                SdkDataManager.getInstance().setInterceptConfig(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void applyAppConfig(NewConfigurerationBean ncb) {
        try{
            // Builds a fresh bean from the server data instead of merging into the current
            // configuration, so fields the server omits become null or default.
            ConfigurerationBean bean = new ConfigurerationBean();
            bean.config = new ConfigurerationBean.Scan();
            // A missing config, reader_value, share_value or system_value section throws in the
            // block below and skips both storing and every section helper, because the outer catch
            // is reached first.
            bean.config.qrcode_id = ncb.data.app_config.config.qrcode_id;
            bean.config.qrcode_set = ncb.data.app_config.config.qrcode_set;

            bean.reader_value = new ConfigurerationBean.ReaderValue();
            bean.reader_value.reader_advplace = ncb.data.app_config.reader_value.reader_advplace;
            bean.reader_value.reader_content = ncb.data.app_config.reader_value.reader_content;
            bean.reader_value.reader_email = ncb.data.app_config.reader_value.reader_email;
            bean.reader_value.reader_next = ncb.data.app_config.reader_value.reader_next;
            bean.reader_value.reader_previous = ncb.data.app_config.reader_value.reader_previous;
            bean.reader_value.reader_qq = ncb.data.app_config.reader_value.reader_qq;
            bean.reader_value.reader_title = ncb.data.app_config.reader_value.reader_title;

            bean.share_value = new ConfigurerationBean.ShareValue();
            bean.share_value.share_qqKey = ncb.data.app_config.share_value.share_qqKey;
            bean.share_value.share_qqppid = ncb.data.app_config.share_value.share_qqppid;
            bean.share_value.share_type = ncb.data.app_config.share_value.share_type;
            bean.share_value.share_wxappid = ncb.data.app_config.share_value.share_wxappid;
            bean.share_value.share_wxSecret = ncb.data.app_config.share_value.share_wxSecret;

            bean.system_value = new ConfigurerationBean.SystemValue();
            bean.system_value.token = ncb.data.app_config.system_value.token;
            bean.system_value.app_ads = ncb.data.app_config.system_value.app_ads;
            bean.system_value.app_text = ncb.data.app_config.system_value.app_text;
            bean.system_value.app_type = ncb.data.app_config.system_value.app_type;
            bean.system_value.app_website = ncb.data.app_config.system_value.app_website;
            bean.system_value.color = ncb.data.app_config.system_value.color;
            bean.system_value.history = ncb.data.app_config.system_value.history;
            bean.system_value.interval_time = ncb.data.app_config.system_value.interval_time;
            bean.system_value.appStatus = ncb.data.app_config.system_value.appStatus;
            bean.system_value.appMsg = ncb.data.app_config.system_value.appMsg;
            bean.system_value.menu = ncb.data.app_config.system_value.menu;
            bean.system_value.isVideoFast = ncb.data.app_config.system_value.isVideoFast;
            bean.system_value.menuBgImg = ncb.data.app_config.system_value.menuBgImg;

            // The space in "ncb.data .app_config" is legal Java and reads the same field.
            bean.status = ncb.data .app_config.status;
            bean.appFunction = ncb.data.app_config.app_function;
            bean.system_value.sideSlipStatu = ncb.data.app_config.system_value.sideSlipStatu;

            bean.system_value.canPullToRefresh = ncb.data.app_config.system_value.canPullToRefresh;
            bean.system_value.canClean = ncb.data.app_config.system_value.canClean;
            bean.system_value.canCollect = ncb.data.app_config.system_value.canCollect;
            bean.system_value.zhiPass = ncb.data.app_config.system_value.zhiPass;

            // Stored only when the server status is 1. The section helpers below still run either
            // way and write onto this same bean object.
            if(bean.status == 1){
                SdkConfigManager.getInstance().setConfiguration(bean);
            }

            // Each helper sits in its own try. A helper assigns its new section object first and
            // then copies fields until the first missing source, so a failure leaves that section
            // partly filled while the other helpers still run.
            try{
                applyStatusColumn(bean,ncb);
            }catch (Exception e){
                e.printStackTrace();
            }

            try{
                applyShareFeature(bean,ncb);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                applyLoad(bean, ncb);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                applySkip(bean, ncb);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                applyExit(bean,ncb);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                applyOften(bean,ncb);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                applyDevice(bean,ncb);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                applyJs(bean,ncb);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                applyCss(bean,ncb);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                applyNav(bean,ncb);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                applyStartup(bean,ncb);
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Needs share_feature_value and its shareApply child. If shareApply is missing,
     * shareFeatureDeskIcon keeps the six top-level values and an empty DeskIconMenu.
     */
    public static void applyShareFeature(ConfigurerationBean configuration,NewConfigurerationBean ncb) {
        configuration.shareFeatureDeskIcon = new ConfigurerationBean.ShareFeatureDeskIcon();
        configuration.shareFeatureDeskIcon.isCanMove  = ncb.data.app_config.share_feature_value.isCanMove;
        configuration.shareFeatureDeskIcon.isShareStart = ncb.data.app_config.share_feature_value.isShareStart;
        configuration.shareFeatureDeskIcon.sharePic  = ncb.data.app_config.share_feature_value.sharePic;
        configuration.shareFeatureDeskIcon.sharePlace  = ncb.data.app_config.share_feature_value.sharePlace;
        configuration.shareFeatureDeskIcon.isShowShare  = ncb.data.app_config.share_feature_value.isShowShare;
        configuration.shareFeatureDeskIcon.downLink  = ncb.data.app_config.share_feature_value.downLink;

        configuration.shareFeatureDeskIcon.shareApply = new ConfigurerationBean.DeskIconMenu();
        configuration.shareFeatureDeskIcon.shareApply.browserOpen  = ncb.data.app_config.share_feature_value.shareApply.browserOpen;
        configuration.shareFeatureDeskIcon.shareApply.browserPic = ncb.data.app_config.share_feature_value.shareApply.browserPic;
        configuration.shareFeatureDeskIcon.shareApply.copyLink  = ncb.data.app_config.share_feature_value.shareApply.copyLink;
        configuration.shareFeatureDeskIcon.shareApply.moments  = ncb.data.app_config.share_feature_value.shareApply.moments;
        configuration.shareFeatureDeskIcon.shareApply.qq  = ncb.data.app_config.share_feature_value.shareApply.qq;
        // The source field qzone is copied into the target field spelled qzong.
        configuration.shareFeatureDeskIcon.shareApply.qzong  = ncb.data.app_config.share_feature_value.shareApply.qzone;
        configuration.shareFeatureDeskIcon.shareApply.refresh  = ncb.data.app_config.share_feature_value.shareApply.refresh;
        configuration.shareFeatureDeskIcon.shareApply.wx  = ncb.data.app_config.share_feature_value.shareApply.wx;
    }

    /**
     * Copies status_value into stateColumBean. titleBtn is created before its fields are read, so
     * a missing titleBtn source leaves an empty menu bean.
     */
    public static void applyStatusColumn(ConfigurerationBean bean,NewConfigurerationBean ncb) {
        bean.stateColumBean = new ConfigurerationBean.StateColumBean();
        bean.stateColumBean.color = ncb.data.app_config.status_value.color;
        bean.stateColumBean.isTitleStart = ncb.data.app_config.status_value.isTitleStart;
        bean.stateColumBean.titleBgColor = ncb.data.app_config.status_value.titleBgColor;
        bean.stateColumBean.titleFontColor = ncb.data.app_config.status_value.titleFontColor;
        bean.stateColumBean.titleName = ncb.data.app_config.status_value.titleName;
        bean.stateColumBean.titlePic = ncb.data.app_config.status_value.titlePic;
        bean.stateColumBean.titleBtn  = new ConfigurerationBean.StatuColumMenuBean();
        bean.stateColumBean.titleBtn.home = ncb.data.app_config.status_value.titleBtn.home;
        bean.stateColumBean.titleBtn.more  = ncb.data.app_config.status_value.titleBtn.more;
        bean.stateColumBean.titleBtn.qrCode  = ncb.data.app_config.status_value.titleBtn.qrCode;
        bean.stateColumBean.titleBtn.refresh  = ncb.data.app_config.status_value.titleBtn.refresh;
        bean.stateColumBean.titleBtn.returnType  = ncb.data.app_config.status_value.titleBtn.returnType;
        bean.stateColumBean.titleBtn.share  = ncb.data.app_config.status_value.titleBtn.share;
    }

    /**
     * Copies the four exit settings as given, with no range checks on exitWay or exitAffirm.
     */
    public static void applyExit(ConfigurerationBean bean,NewConfigurerationBean ncb) {
        bean.exit_value = new ConfigurerationBean.ExitValue();
        bean.exit_value.exitAffirm = ncb.data.app_config.exit_value.exitAffirm ;
        bean.exit_value.exitWay = ncb.data.app_config.exit_value.exitWay ;
        bean.exit_value.isOpenExit = ncb.data.app_config.exit_value.isOpenExit ;
        bean.exit_value.exit = ncb.data.app_config.exit_value.exit;
    }

    public static void applySkip(ConfigurerationBean bean,NewConfigurerationBean ncb) {
        // skip_value is a ConfigurerationBean.SchemeValue, filled from the skip_value section.
        bean.skip_value = new ConfigurerationBean.SchemeValue();
        bean.skip_value.isOpenSkip = ncb.data.app_config.skip_value.isOpenSkip;
        bean.skip_value.skip = ncb.data.app_config.skip_value.skip;
    }

    public static void applyOften(ConfigurerationBean bean,NewConfigurerationBean ncb){
        // Only isOpenOften is carried over into the LightAllTime section.
        bean.often_value = new ConfigurerationBean.LightAllTime();
        bean.often_value.isOpenOften = ncb.data.app_config.often_value.isOpenOften;
    }

    public static void applyLoad(ConfigurerationBean bean, NewConfigurerationBean ncb) {
        bean.load_value = new ConfigurerationBean.LoadValue();
        bean.load_value.isOpenLoad = ncb.data.app_config.load_value.isOpenLoad;
        bean.load_value.loadType = ncb.data.app_config.load_value.loadType;
    }

    public static void applyDevice(ConfigurerationBean bean,NewConfigurerationBean ncb) {
        // Device settings are copied as given; no check ties deviceType or deviceScreen to
        // isOpenDevice.
        bean.device_value = new ConfigurerationBean.DeviceValue();
        bean.device_value.isOpenDevice = ncb.data.app_config.device_value.isOpenDevice;
        bean.device_value.deviceType = ncb.data.app_config.device_value.deviceType;
        bean.device_value.deviceScreen = ncb.data.app_config.device_value.deviceScreen;
    }

    public static void applyJs(ConfigurerationBean bean,NewConfigurerationBean ncb) {
        // Copies both the URL and the inline content for JS, so either can be used downstream
        // depending on jsType.
        bean.js_value = new ConfigurerationBean.LoadJs();
        bean.js_value.isOpenJs = ncb.data.app_config.js_value.isOpenJs;
        bean.js_value.jsBridgeUrl = ncb.data.app_config.js_value.jsBridgeUrl;
        bean.js_value.jsType = ncb.data.app_config.js_value.jsType;
        bean.js_value.jsUrl = ncb.data.app_config.js_value.jsUrl;
        bean.js_value.jsContent = ncb.data.app_config.js_value.jsContent;
    }

    public static void applyCss(ConfigurerationBean bean,NewConfigurerationBean ncb) {
        // Same pattern as applyJs, covering the CSS type, URL and inline content.
        bean.css_value = new ConfigurerationBean.LoadCss();
        bean.css_value.isOpenCss = ncb.data.app_config.css_value.isOpenCss;
        bean.css_value.cssType = ncb.data.app_config.css_value.cssType;
        bean.css_value.cssContent = ncb.data.app_config.css_value.cssContent;
        bean.css_value.cssUrl = ncb.data.app_config.css_value.cssUrl;
    }

    public static void applyNav(ConfigurerationBean bean,NewConfigurerationBean ncb) {
        bean.nav_value = new FootTabbarConfig();
        bean.nav_value.backgroundColor = ncb.data.app_config.nav_value.backgroundColor;
        bean.nav_value.cutOffColor = ncb.data.app_config.nav_value.cutOffColor;
        bean.nav_value.fondColor = ncb.data.app_config.nav_value.fondColor;
        bean.nav_value.isOpenNav = ncb.data.app_config.nav_value.isOpenNav;
        bean.nav_value.navHeight = ncb.data.app_config.nav_value.navHeight;

        // The nav list is assigned by reference rather than rebuilt item by item like the zones.
        bean.nav_value.nav = ncb.data.app_config.nav_value.nav;
        bean.nav_value.navDefinedUrl = ncb.data.app_config.nav_value.navDefinedUrl;
        bean.nav_value.selectedColor = ncb.data.app_config.nav_value.selectedColor;
    }

    public static void applyStartup(ConfigurerationBean bean,NewConfigurerationBean ncb) {
        // validTime and the image fields are copied unchanged, and the startup section is stored
        // as a SplashBean.
        bean.startup_value = new SplashBean();
        bean.startup_value.isOpenStartup = ncb.data.app_config.startup_value.isOpenStartup;
        bean.startup_value.screenBottomImg = ncb.data.app_config.startup_value.screenBottomImg;
        bean.startup_value.screenTopImg = ncb.data.app_config.startup_value.screenTopImg;
        bean.startup_value.screenUrl = ncb.data.app_config.startup_value.screenUrl;
        bean.startup_value.validTime = ncb.data.app_config.startup_value.validTime;
    }

    /**
     * 加载本地配置文件
     *
     */
    public static void loadLocalConfig(){
        // Reads the same preference key that applyConfigResult writes, so this replays the last
        // reply that parsed.
        String config = SPUtil.getString(AdSdkManager.getAppContext() ,"SdkConfigration","");
        if (TextUtils.isEmpty(config)) {
            // Empty means no reply has ever parsed successfully. The failure is only logged and no
            // configuration is applied.
            ErrorLogger.log( "ConfigrationInit","%s","获取本地配置失败json"+config);
        }else{
            // reqId 100 is the value applyConfigResult uses to label a local replay in its error
            // log.
            applyConfig(100,config);
        }
    }

    /**
     * 加载服务器配置文件
     *
     * @param callback 加载结果回调，可为null
     */
    public static void loadConfig(ResultCallback callback) {
        AdHttpRequest httpRequest = new AdHttpRequest(null);

        httpRequest.setCallback(new AdLoadListener() {
            @Override
            public void onAdLoaded(int reqId, ADBean result, RequestConfig b) {

            }

            @Override
            public void onSuccess(int reqId, String response) {
                // 配置内容含密钥，只记录长度
                WmLogger.newLoggerWithTag("ConfigrationInit").debug("" + (response == null ? 0 : response.length()));
                // A null return means the reply parsed. Single sections may still have failed
                // silently inside the apply steps.
                Exception parseError = applyConfigResult(reqId,response);
                // The callback hears of the failure before the local fallback runs, so it gets
                // onError even if the saved copy then applies successfully.
                if(parseError != null){
                    if(callback != null){
                        callback.onError(-1,"加载配置信息失败",parseError);
                    }
                    loadLocalConfig();
                    return;
                }
                // Success is reported as soon as the reply parses, even if individual apply steps
                // swallowed errors.
                if(callback != null){
                    callback.onResult("加载配置信息成功");
                }
            }

            @Override
            public void onError(int reqId, Exception exception, RequestConfig b) {
                WmLogger.newLoggerWithTag("ConfigrationInit").debug("" + exception);
                ErrorLogger.logError("ConfigrationInit","%s", exception,"获取配置信息失败,使用默认配置信息");
                if(callback != null){
                    callback.onError(-1,"加载配置信息失败",exception);
                }
                // A network failure also falls back to the saved copy, after the callback has been
                // told of the error.
                loadLocalConfig();
            }
        });

        final String info = SdkDataManager.getInstance().getEncodedInfo();

        String url = ApiUrls.getConfigUrl();
        StringBuilder encode = new StringBuilder();
        // The request body ends up as "&ver=<app version>&versions=1&v=<encoded info>".
        encode.append("&ver=").append(AppUtil.getAppVersion(AdSdkManager.getAppContext()));
        encode.append("&versions=1");
        encode.append("&v=").append(info);
        httpRequest.postRequest(url, encode.toString());
    }

}
