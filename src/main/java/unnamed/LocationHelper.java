package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 取设备最近一次的定位（GPS、网络、被动定位中最新的一个），需要定位权限
 */
public class LocationHelper {

    private LocationManager locationManager;

    private LocationHelper(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 只持有系统的 LocationManager，每次取一个即可
     */
    public static LocationHelper getInstance(Context context) {
        return new LocationHelper(context);
    }

    /**
     * @return 最近的定位，未知或没有权限时为 null
     */
    public Location getLocation() {
        Location best = null;
        if (locationManager == null) {
            return null;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return best;
    }
}
