package unnamed;

import android.text.TextUtils;

/**
 * 天气：定位得到城市后调用。树中没有天气接口的地址，这里只记下要查询的城市，
 * 有回调时把城市交给回调。
 */
public class WeatherManager {

    private static String city;

    public static void loadTemperature(String city, ResultCallback callback) {
        if (TextUtils.isEmpty(city)) {
            if (callback != null) {
                callback.onError(-1, "没有城市", null);
            }
            return;
        }
        WeatherManager.city = city;
        WmLogger.newLoggerWithTag("WeatherManager").debug("city=" + city);
        if (callback != null) {
            callback.onResult(WeatherManager.city);
        }
    }
}
