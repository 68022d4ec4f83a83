/*
 * Singleton turning accelerometer readings into shake events. The listener, added by
 * startListening and removed by stopListening, samples every 100 ms or more, measures how fast
 * acceleration changed and, above a threshold derived from the shakePercent setting, posts to the
 * main handler to store the readings in value and notify observers. An observer on SettingManager
 * keeps the threshold current.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import yzmg.bean.SensorDataBean;
import yzmg.bean.SettingBean;

public class ShakeDetector extends ValueNotifierB<SensorDataBean> {

  public static ShakeDetector getInstance(Context context) {
    if (instance == null) {
      synchronized (ShakeDetector.class) {
        if (instance == null) {
          instance = new ShakeDetector(context);

        }
      }
    }
    return instance;
  }

  private static volatile ShakeDetector instance;
  private int threshold;
  private SensorManager sensorManager;
  private SensorEventListener sensorListener = new SensorEventListener() {

    public int sampleInterval = 4000;
    long lastTime;
    float lastX, lastY, lastZ;

    @Override
    public void onSensorChanged(final SensorEvent event) {
      long currentTime = System.currentTimeMillis();
      long delta = currentTime - lastTime;
      // Events within 100 ms of the last accepted one are dropped; the first event compares
      // against zeros with a delta of the whole clock value, so its offset is near zero.
      if (delta >= 100) {
        lastTime = currentTime;
        final float x = event.values[0];
        final float y = event.values[1];
        final float z = event.values[2];
        float dx = x - lastX;
        float dy = y - lastY;
        float dz = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // Length of the change vector scaled to per second. Example: a change of 20 over 100 ms
        // gives 200, which fires against a threshold of 150.
        float offset = (float) (Math.sqrt(dx * dx + dy * dy + dz * dz) / delta * 1000.0);
        if (offset > threshold) {
          // value is written and observers notified only on the main thread.
          AdSdkManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
              if (value == null) {
                value = new SensorDataBean(x, y, z);
              } else {
                value.setX(x);
                value.setY(y);
                value.setZ(z);
              }
              notifyListeners();
            }
          });
        }

      }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
  };

  private ShakeDetector(Context context) {
    if (context == null) context = AdSdkManager.getAppContext();
    SettingBean settings = SettingManager.getInstance().getSettings(true);
    threshold = settings.shakePercent;
    // Example: shakePercent 50 gives 120 + 30 = 150; a higher percent demands a stronger shake.
    threshold = (int) (120F + threshold * 0.6F);

    SettingManager.getInstance().addObserver(new ValueCallback3<SettingBean>() {


      @Override
      public void onValue(SettingBean value) {
        if (value == null) {
          // A null notification falls back to the cached settings.
          value = SettingManager.getInstance().getSettings();
        }
        float shakePercent = value.shakePercent;
        threshold = (int) (120F + shakePercent * 0.6F);
      }
    })
    ;
    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
  }

  public void startListening() {
    if (sensorManager != null) {
      sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }
  }

  public void stopListening() {
    if (sensorManager != null) {
      sensorManager.unregisterListener(sensorListener);
    }

  }


}
