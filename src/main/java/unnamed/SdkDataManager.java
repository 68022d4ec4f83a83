/*
 * Singleton holding data shared across the SDK. At construction it builds the device info and
 * encodes it once: JSON text, Base64, AES through AesEncryptor, whitespace removed, then
 * URL-encoded; getEncodedInfo returns that string, or "" if encryption threw. It also keeps the
 * intercept config, a deduplicated list of intercept records, a pending-string list, the current
 * ScanCodeBase, a skip list parsed lazily from the SDK configuration, and a fixed table of loading
 * drawables keyed by number strings.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yzmg.bean.DeviceInfoBean;
import yzmg.newthree.AdInterceptBean;
import yzmg.newthree.AdInterceptDBBean;

/**
 * 集中管理SDK的数据读取
 */
public class SdkDataManager {


    private WmLogger logger;
    private DeviceInfoBean deviceInfo;
    private String encodedDeviceInfo = "";

    public String getEncodedInfo(){
        return encodedDeviceInfo;
    }

    private SdkDataManager() {

        logger = WmLogger.newLoggerWithTag("SDKDataManager");
        deviceInfo = new DeviceInfoBean();
        String dataJson = deviceInfo.getJsonString();
        // getBytes uses the platform default charset.
        byte[] srcByte = dataJson.getBytes();
        byte[] base64Bytes = Base64.encode(srcByte, Base64.DEFAULT);
        String base64Str = new String(base64Bytes);
        try {
            encodedDeviceInfo = AesEncryptor.getInstance().encrypt(base64Str);
            // Strips whitespace such as line breaks from the cipher text so the URL-encoded value
            // is one unbroken token.
            encodedDeviceInfo = encodedDeviceInfo.replaceAll("\\s", "");
            encodedDeviceInfo = URLEncoder.encode(encodedDeviceInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DeviceInfoBean getDeviceInfo() {
        return deviceInfo;
    }

    public static SdkDataManager getInstance() {
        if (instance == null) {
            synchronized (SdkDataManager.class) {
                if (instance == null) {
                    instance = new SdkDataManager();
                }
            }
        }
        return instance;
    }
    private static volatile SdkDataManager instance;

    private AdInterceptBean interceptConfig;

    public AdInterceptBean getInterceptConfig() {
        return interceptConfig;
    }

    public void setInterceptConfig(AdInterceptBean interceptConfig) {
        this.interceptConfig = interceptConfig;
        WmLogger.newLoggerWithTag("SDKDataManager").debug(""+interceptConfig);
    }

    private List<AdInterceptDBBean> interceptRecords = new ArrayList<AdInterceptDBBean>();

    public void addInterceptRecord(AdInterceptDBBean interceptRecord) {
        // Duplicates are judged by equals, so an equal record is added only once; null is ignored.
        if (interceptRecord != null && !interceptRecords.contains(interceptRecord)) {
            this.interceptRecords.add(interceptRecord);
        }
    }

    public List<AdInterceptDBBean> getInterceptRecords() {
        // Returns the live list, so changes made by callers affect the stored records.
        return interceptRecords;
    }


    public void clearPending() {
        pendingStrings.clear();
    }

    public void addPending(String needSavePending) {
        pendingStrings.add(needSavePending);
    }

    private List<String> pendingStrings = new ArrayList<>();


    /**
     * Static and built once, so every caller asking for a key shares the same drawable instance.
     */
    private static Map<String, BaseLoadingDrawable> handlers = new HashMap<>();

    static {
        handlers.put("1", new RotatingCubeIndicator());
        handlers.put("2", new RingPulseDrawable());
        handlers.put("3", new ScaleBarsIndicator());
        handlers.put("4", new RotatingRectDrawable());
        handlers.put("5", new PulseCircleDrawable());
        handlers.put("6", new DoubleCircleDrawable());
        handlers.put("7", new ThreeBounceDrawable());
        handlers.put("8", new BallSpinIndicator());
        handlers.put("9", new GridScaleIndicator());
        handlers.put("10", new BallSpinFadeIndicator());
    }

    private ScanCodeBase scanCode;

    public void setScanCode(ScanCodeBase scanCode) {
        this.scanCode = scanCode;
    }


    public ScanCodeBase getScanCode() {
        return scanCode;
    }

    private List<String> skipList;


    /**
     * Built on the first call that finds a non-empty skip config, then cached; until then, or if
     * reading the configuration throws, null is returned and the next call tries again.
     */
    public List<String> getSkipList() {
        try {
            if (skipList == null) {
                List<String> skip = SdkConfigManager.getInstance().getConfiguration().skip_value.skip;
                if (skip!=null && skip.size()>0)
                {

                    skipList = new ArrayList<>();
                    for (String string:skip
                         ) {
                        if (!TextUtils.isEmpty(string))
                        {
                            // An entry may pack several values separated by '|', escaped because
                            // split takes a regex. Example: ["a|b", "c", "x||y", ""] yields [a, b,
                            // c, x, y].
                            if (string.contains("|")) {
                                try {
                                    String[] strings = string.split("\\|");
                                    if (strings!=null)
                                    {
                                        for (String part : strings) {
                                            if (!TextUtils.isEmpty(part)) {
                                                skipList.add(part);
                                            }
                                        }

                                    }
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                            }
                            else {
                                skipList.add(string);
                            }
                        }

                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return skipList;
    }


    public BaseLoadingDrawable getHandler(String handler) {

        // Unknown or null keys fall back to the drawable under "10".
        BaseLoadingDrawable baseLoadingDrawable = handlers.get(handler);
        if (baseLoadingDrawable == null) {
            return handlers.get("10");
        }
        return baseLoadingDrawable;
    }
}
