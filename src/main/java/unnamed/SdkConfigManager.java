/*
 * Process-wide holder for SDK settings and share clients. getInstance lazily creates the single
 * instance with double-checked locking on a volatile field. setConfiguration stores the server
 * configuration and derives the log level and app category from it. The WeChat and QQ getters read
 * their app IDs from that configuration and cache clients built with them. Story display settings
 * persist separately as JSON in shared preferences, and changing the log level notifies listeners
 * through the ValueNotifierA base.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import core.util.SPUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import yzmg.bean.ConfigurerationBean;
import yzmg.bean.StoryConfigBean;

public class SdkConfigManager extends ValueNotifierA<SdkConfigManager> {

    private static volatile SdkConfigManager instance;

    private Tencent tencent;
    private IWXAPI wxApi;
    private String wxAppId;
    private String qqAppId;
    private AdClickType logLevel;
    private StoryConfigBean storyConfig;
    private ConfigurerationBean configuration;
    private AppCategory appType;
    private Map<String, AppCategory> typeCache;
    private WmLogger logger2;

    public ConfigurerationBean getConfiguration() {
        return configuration;
    }

    public

    String getWxAppId() {
        // The ID is resolved only once. A missing configuration throws inside the try and a blank
        // value is replaced, both ending in the fixed default. A later setConfiguration does not
        // refresh a cached ID.
        if(TextUtils.isEmpty(wxAppId)){
            wxAppId = "WX_APP_ID_PLACEHOLDER";
            try{
                wxAppId =configuration.share_value.share_wxappid;
            }catch (Exception e){
                e.printStackTrace();
            }
            if(TextUtils.isEmpty(wxAppId)){
                wxAppId = "WX_APP_ID_PLACEHOLDER";
            }
        }
        WmLogger.newLoggerWithTag("SdkConfigration").error("getWxAppKey："+wxAppId);
        return wxAppId;
    }

    public String getQqAppId() {
        // Same lazy resolution as the WeChat ID, reading share_qqppid.
        if(TextUtils.isEmpty(qqAppId)){
            qqAppId = "QQ_APP_ID_PLACEHOLDER";
            try{
                qqAppId =configuration.share_value.share_qqppid;
            }catch (Exception e){
                e.printStackTrace();
            }
            if(TextUtils.isEmpty(qqAppId)){
                qqAppId = "QQ_APP_ID_PLACEHOLDER";
            }
        }
        WmLogger.newLoggerWithTag("SdkConfigration").error("getQqAppKey："+qqAppId);
        return qqAppId;
    }

    public StoryConfigBean getStoryConfig() {
        // Loaded once from the StoryConfig preference. An absent, blank or unparsable entry gives
        // a new bean with all four sub-configs allocated, so callers can use them without null
        // checks.
        if(storyConfig == null){
            String configStr = SPUtil.getString(AdSdkManager.getAppContext(), "StoryConfig", "");
            if(!TextUtils.isEmpty(configStr)){
                try{
                    storyConfig = JSON.parseObject(configStr, StoryConfigBean.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(storyConfig == null){
                storyConfig = new StoryConfigBean();
                storyConfig.basicSettingConfig = new StoryConfigBean.BasicSettingConfig();
                storyConfig.colorSettingDetailConfig = new StoryConfigBean.ColorSettingDetailConfig();
                storyConfig.gapSettingConfig =new StoryConfigBean.GapSettingConfig();
                storyConfig.settingDetailConfig =new StoryConfigBean.SettingDetailConfig();
            }
        }
        return storyConfig;
    }

    /**
     * Writes the in-memory config back under the same key, or the defaults if none was loaded; the
     * result is false only when serialization or the write throws.
     */
    public boolean saveStoryConfig(){
        try{
            storyConfig = getStoryConfig();
            String toJSONString = JSON.toJSONString(storyConfig);
            SPUtil.saveString(AdSdkManager.getAppContext(), "StoryConfig", toJSONString);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private SdkConfigManager() {
        // value, inherited from ValueNotifierA, is pointed at the manager itself before any
        // notification.
        value = this;
        // Log level defaults to ERROR until a configuration supplies one.
        logLevel = AdClickType.ERROR;
        typeCache = new HashMap<>();
        logger2 = WmLogger.newLoggerWithTag("SdkConfigration");
    }

    public static SdkConfigManager getInstance() {
        if (instance == null) {
            synchronized (SdkConfigManager.class) {
                if (instance == null) {
                    instance = new SdkConfigManager();
                }
            }
        }
        return instance;
    }

    public SdkConfigManager setLogLevel(AdClickType level) {
        logLevel = level;
        notifyListeners();
        return this;
    }

    public AdClickType getLogLevel() {
        return logLevel;
    }

    public AppCategory getAppType() {
        return appType;
    }

    public void setAppType(AppCategory appType) {
        this.appType = appType;
    }

    public SdkConfigManager setConfiguration(ConfigurerationBean configuration) {
        this.configuration = configuration;
        // Derived values change only when both share_value and system_value are present; otherwise
        // only the reference is stored. A share_type absent from ConfigLoader.actionTypes sets the
        // log level to null.
        if(configuration != null && configuration.share_value != null && configuration.system_value != null) {
            setLogLevel(ConfigLoader.actionTypes.get(configuration.share_value.share_type));
            appType = getType(configuration.system_value.app_type);
            logger2.debug("appType:"+getAppType());
        }
        return this;
    }

    public IWXAPI getWxApi(Context context) {
        // Created on first use with the ID current at that moment, and reused afterwards even if
        // the configuration changes.
        if (wxApi == null) {
            wxAppId = getWxAppId();
            wxApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        }
        return wxApi;
    }

    public Tencent getTencent(Context context) {
        if (tencent == null) {
            qqAppId = getQqAppId();
            // The cached client is given the application context rather than the caller's context.
            tencent = Tencent.createInstance(qqAppId, context.getApplicationContext());
        }
        return tencent;
    }

    /**
     * Memoises lookups. The first getType for a code scans AppCategory by reflection, and a hit is
     * cached so later calls for that code skip the scan; misses are not cached and are rescanned
     * each time.
     */
    public AppCategory getType(String value) {
        AppCategory appCategory = typeCache.get(value);
        if (appCategory == null) {
            appCategory = findTypeByValue(value);
            if (appCategory != null) {
                typeCache.put(value, appCategory);
            }
        }
        return appCategory;
    }

    private AppCategory findTypeByValue(String value) {
        Field[] fields = AppCategory.class.getDeclaredFields();
        if (fields != null && fields.length != 0) {
            // Any exception stops the scan and the method returns null; this includes a
            // NullPointerException from a null code or from a non-static field read with
            // get(null).
            try {
                for (Field field : fields) {
                    // Only fields typed AppCategory are read, each through field.get(null). Each
                    // one's private value field is compared with the code by equals.
                    if (field.getType() == AppCategory.class) {
                        field.setAccessible(true);
                        Object object = field.get(null);
                        logger2.debug(object == null ? "object = null" : object.toString());
                        Field f2 = object.getClass().getDeclaredField("value");
                        f2.setAccessible(true);
                        Object typeValue = f2.get(object);
                        logger2.debug(typeValue == null ? "typeValue = null" : typeValue.toString());
                        if (value.equals(typeValue) && object.getClass() == AppCategory.class) {
                            typeCache.put(value, (AppCategory) object);
                            return typeCache.get(value);
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                logger2.debug(e == null ? "" : e.getMessage());
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                logger2.debug(e == null ? "" : e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                logger2.debug(e == null ? "" : e.getMessage());
            }
        }
        return null;
    }

}
