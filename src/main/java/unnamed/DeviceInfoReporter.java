/*
 * Sends the app key, package name, IMEI and MAC address to ApiUrls.deviceInfoUrl through
 * getRequestPlain; no listener is set here, so the response is not observed.
 */
package unnamed;

import android.content.Context;

/**
 * 上报手机身份信息
 *
 */
public class DeviceInfoReporter {

    public static void report(Context context) {

        AdHttpRequest adHttpRequest = new AdHttpRequest(null);
        String params = "&key=" + AdSdkManager.getAppKey() +
                "&pakname=" + AppUtil.getPackageName(context) +
                "&imei=" + AppUtil.getImei(context) +
                "&mac=" + AppUtil.getMacAddress(context);
        String url = ApiUrls.deviceInfoUrl;
        adHttpRequest.getRequestPlain(url, params);
    }


}
