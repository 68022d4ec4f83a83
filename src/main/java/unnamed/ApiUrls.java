package unnamed;

/**
 * 服务器接口地址。全部接口（包括两个定位服务）都在同一个服务器地址下，
 * 这个地址只有一个来源：系统属性 {@value #BASE_URL_PROPERTY}（类加载时读取，
 * 没有时为本机 {@value #DEFAULT_BASE_URL}），或运行中调用 setBaseUrl。
 * 测试和启动命令把它指向本机的替身服务器（stubs/server）。
 */
public class ApiUrls {

    public static final String BASE_URL_PROPERTY = "api.base.url";
    public static final String DEFAULT_BASE_URL = "http://localhost:8866";

    private static String baseUrl;

    /** 广告（带 token） */
    public static String AD_URL;
    /** 广告配置 */
    public static String CONFIG_URL;
    /** 开屏广告（带 token） */
    public static String SPLASH_TOKEN_URL;
    /** 删除动态 */
    public static String DELETE_DYNAMIC;
    /** 活动 */
    public static String activityUrl;
    /** 应用信息上报 */
    public static String appInfoUrl;
    /** 设备信息上报，地址已带查询串，参数以 "&" 接上 */
    public static String deviceInfoUrl;
    /** 发送登录验证码 */
    public static String sendCodeUrl;
    /** 用户资料 */
    public static String userInfoUrl;
    /** 定位服务（百度） */
    public static String baiduLocationUrl;
    /** 定位服务（高德） */
    public static String gaodeLocationUrl;

    static {
        setBaseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL));
    }

    /**
     * 改变服务器地址，所有接口地址随之改变。例如 "http://localhost:8866"，末尾的 "/" 会去掉。
     */
    public static synchronized void setBaseUrl(String url) {
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        baseUrl = url;
        AD_URL = url + "/ad/get";
        CONFIG_URL = url + "/ad/config";
        SPLASH_TOKEN_URL = url + "/ad/splash/token";
        DELETE_DYNAMIC = url + "/interest/delete";
        activityUrl = url + "/app/activity";
        appInfoUrl = url + "/app/info";
        deviceInfoUrl = url + "/app/device?act=report";
        sendCodeUrl = url + "/user/sendcode";
        userInfoUrl = url + "/user/info";
        baiduLocationUrl = url + "/location/baidu";
        gaodeLocationUrl = url + "/location/gaode";
    }

    /** 应用配置（POST） */
    public static String getConfigUrl() {
        return baseUrl + "/app/config";
    }

    /** 繁简转换插件 jar 的下载地址 */
    public static String getConverterJarUrl() {
        return baseUrl + "/chajian/ZHConvert.jar";
    }

    /** 原样返回文本的数据接口，回调不按广告解析它 */
    public static String getRawDataUrl() {
        return baseUrl + "/ad/raw";
    }

    /** 开屏广告（无 token，参数经编码） */
    public static String getSplashUrl() {
        return baseUrl + "/ad/splash";
    }

    /** 广告（无 token，参数经编码） */
    public static String getEncodedAdUrl() {
        return baseUrl + "/ad/encoded";
    }

    /** 拦截广告 */
    public static String getInterceptAdUrl() {
        return baseUrl + "/ad/intercept";
    }

    /** 项目版本 */
    public static String getProjectVersionUrl() {
        return baseUrl + "/app/version";
    }

    /** 推送状态 */
    public static String getPushStatusUrl() {
        return baseUrl + "/push/status";
    }

    /** 推送浏览状态 */
    public static String getPushBrowseStatusUrl() {
        return baseUrl + "/push/browse";
    }

    /** 登录 */
    public static String getLoginUrl() {
        return baseUrl + "/user/login";
    }

    /** 兴趣动态列表，地址已带查询串，排序等参数以 "&" 接上 */
    public static String getInterestUrl() {
        return baseUrl + "/interest/list?act=list";
    }

    /** 我的动态 */
    public static String getMyInterestUrl() {
        return baseUrl + "/interest/mine";
    }

    /** 动态详情 */
    public static String getInterestDetailUrl() {
        return baseUrl + "/interest/detail";
    }

    /** 点赞 */
    public static String getZanUrl() {
        return baseUrl + "/interest/zan";
    }

    /** 评论 */
    public static String getCommentUrl() {
        return baseUrl + "/interest/comment";
    }

    /** 删除评论 */
    public static String getDeleteDiscussUrl() {
        return baseUrl + "/interest/discuss/delete";
    }

    /** 发表动态（multipart） */
    public static String getPublishUrl() {
        return baseUrl + "/interest/publish";
    }

    /** 主题图标插件的名字（插件文件为 resource.apk） */
    public static String getPluginName() {
        return "resource";
    }
}
