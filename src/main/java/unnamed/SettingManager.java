/*
 * Singleton caching the SettingBean from SettingDao in the value field inherited from
 * ValueNotifierC. Construction inserts a default row when none exists, loads it and registers a
 * change listener; getSettings never returns null, falling back to a new SettingBean, and
 * saveSettings writes the cached bean back.
 */
package unnamed;

import yzmg.bean.SettingBean;

public class SettingManager extends ValueNotifierC<SettingBean> {

    private static volatile SettingManager instance;
    private SettingDao settingStore;

    public static SettingManager getInstance() {
        if (instance == null) {
            synchronized (SettingManager.class) {
                if (instance == null) {
                    instance = new SettingManager();
                }
            }
        }
        return instance;
    }

    private SettingManager() {
        settingStore = new SettingDao();
        if (!settingStore.hasSetting()) {
            settingStore.insertDefaultSetting();
        }
        value = settingStore.getSetting();
        if (value == null)
            value = new SettingBean();
        loadSettings();
    }

    public SettingBean getSettings(boolean... refresh) {
        // Only a call with exactly one true argument rereads storage; getSettings() returns the
        // cached bean.
        if (refresh != null && refresh.length == 1 && refresh[0]) {
            value = settingStore.getSetting();
        }
        if (value == null)
            value = new SettingBean();
        return value;
    }

    /**
     * 监听数据库变化，重新读取settingBean并通知监听者
     */
    public void loadSettings() {
        // Each change in storage reloads the bean and calls notifyListeners, which is how
        // ShakeDetector's observer picks up a new threshold.
        settingStore.setListener(new SettingDao.SettingChangeListener() {

            @Override
            public void onSettingChanged() {
                value = settingStore.getSetting();
                WmLogger.newLoggerWithTag("SettingMagager").debug("查询数据库：settingBean=" + value);
                if (value == null) {
                    value = new SettingBean();
                }
                WmLogger.newLoggerWithTag("SettingMagager").debug("更新数据库,更新settingBean");
                notifyListeners();
            }
        });
    }

    public boolean saveSettings() {
        // Persists whatever the cached bean holds, so edits made on the object from getSettings
        // are saved here.
        boolean updateSetting = settingStore.updateSetting(value);
        WmLogger.newLoggerWithTag("SettingMagager").debug("是否更新数据库:" + updateSetting);
        return updateSetting;
    }
}
