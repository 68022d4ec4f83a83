/*
 * Switches the reader between simplified and traditional script when the switch toggles.
 * Converters cached on the activity are reused. Otherwise they are loaded from the configured jar
 * if it exists on disk. Only when the jar is missing does a confirm dialog offer to download it,
 * leaving the switch to DownloadConfirmListener.
 */
package yzmg.activity;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import java.io.File;

import unnamed.SdkConfigManager;
import unnamed.ConverterLoader;

class ThemeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ViewBooksActivity activity;

    ThemeCheckListener(ViewBooksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.logger.debug("开始设置简体繁体" + checked);
        // The converters were already loaded earlier, so they are applied directly without
        // touching disk.
        if (activity.converters != null) {
            activity.applyConverter(checked, true);
        } else {
            String fangtiJarPath = SdkConfigManager.getInstance().getStoryConfig().settingDetailConfig.fangtiJarPath;
            String fangtiJarName = SdkConfigManager.getInstance().getStoryConfig().settingDetailConfig.fangtiJarName;
            File file = new File(fangtiJarPath, fangtiJarName);
            // Caching the loaded converters on the activity means later toggles take the branch
            // above.
            if (file.exists()) {
                activity.converters = ConverterLoader.loadConverters(file);
                activity.applyConverter(checked, true);
            } else {
                // converter plugin not present yet: ask before downloading it
                activity.alertDialog = (new AlertDialog.Builder(activity.that)).setTitle("下载").setMessage("即将下载繁简体插件，是否下载").setPositiveButton("确定", new DownloadConfirmListener(this, fangtiJarName, fangtiJarPath, checked)).setNegativeButton("取消", new CancelListener(this)).setCancelable(false).create();
                activity.alertDialog.show();
            }
        }
        String label;
        if (checked)
            label = "繁体";
        else
            label = "简体";
        activity.logger.debug(label);
    }
}
