package yzmg.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import core.dl.DLActivity;
import core.dl.internal.DLIntent;
import core.dl.internal.DLPluginManager;

import org.json.JSONObject;

import unnamed.ResumeAdLauncher;
import unnamed.BarStyleController;
import unnamed.JsBridge;
import unnamed.SdkConfigManager;
import unnamed.StatusBarUtils;
import unnamed.UserManager;
import unnamed.WmLogger;

import yzmg.activity.LoginActivity;

public class BaseDLActivity extends DLActivity {
    protected String statusBarColor = "-1";
    protected BarStyleController statusBarConfig;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        initScreenLight();
        initDeviceSettings();

    }

    public void initScreenLight() {
        String screeenSetting = "0";
        try {
            screeenSetting = SdkConfigManager.getInstance().getConfiguration().often_value.isOpenOften;
        } catch (Exception e) {
            e.printStackTrace();
        }
        WmLogger.newLoggerWithTag("initScreenLightAllTime").debug("设置屏幕常亮" + screeenSetting);
        if ("1".equals(screeenSetting)) {
            that.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void initDeviceSettings() {
        String isDeviceOpen = "0";
        try {
            isDeviceOpen = SdkConfigManager.getInstance().getConfiguration().device_value.isOpenDevice;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ("1".equals(isDeviceOpen)) {
            String deviceType = "0";
            try {
                deviceType = SdkConfigManager.getInstance().getConfiguration().device_value.deviceType;
            } catch (Exception e) {
                e.printStackTrace();
            }

            String full_model = "0";
            try {
                full_model = SdkConfigManager.getInstance().getConfiguration().device_value.deviceScreen;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String devTyp = "-1";
            try {
                int t = Integer.parseInt(deviceType);
                int[] types = new int[]{1, -1, 0};
                devTyp = types[t] + "";
            } catch (Exception e) {

            }

            JsBridge.changeScreenOrientation(that, devTyp, full_model);
            if ("1".equals(full_model) && statusBarConfig != null) {
                statusBarConfig.setStatusBarTintEnabled(false);
            }
        }
    }

    // 状态栏颜色，默认取主题色
    protected String getStatusBarColor() {
        return StatusBarUtils.getThemeColor();
    }

    public void initStatusBar() {
        StatusBarUtils.setTranslucentStatusBar(true, that);
        if (statusBarConfig == null) {
            statusBarConfig = new BarStyleController(that);
        }
        statusBarConfig.setStatusBarTintEnabled(true);
        statusBarConfig.setNavigationBarTintEnabled(true);

        statusBarColor = getStatusBarColor();
        statusBarConfig.setStatusBarTintColor(Color.parseColor(statusBarColor));
    }

    // 设置为默认的状态栏色值
    protected void applyDefaultStatusBar() {
        if (statusBarConfig == null) {
            statusBarConfig = new BarStyleController(that);
        }
        statusBarConfig.setStatusBarTintEnabled(true);
        statusBarConfig.setNavigationBarTintEnabled(true);
        statusBarColor = "#12B7F5";
        statusBarConfig.setStatusBarTintColor(Color.parseColor(statusBarColor));
    }

    protected void tintView(View view) {
        view.setBackgroundColor(Color.parseColor(getStatusBarColor()));
    }

    public boolean handleLoginExpired(String jsonStr) {
        boolean tokenEmpty = false;
        try {
            JSONObject json = new JSONObject(jsonStr);
            int code = json.optInt("status");
            if (code == 2) {
                UserManager.getInstance().logout();
                finish();

                DLIntent intent = new DLIntent(null, LoginActivity.class);
                DLPluginManager.getInstance(that).startPluginActivityForResult(that, intent, 0x14);
                tokenEmpty = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tokenEmpty;
    }

    @Override
    public void onResume() {
        super.onResume();
        ResumeAdLauncher.getInstance().showAd();
    }
}
