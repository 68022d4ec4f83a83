package unnamed;

import android.content.Context;

import core.dl.internal.DLPluginManager;
import core.dl.internal.DLPluginPackage;

/**
 * 资源插件（如底部导航的图标字体包）的加载：向宿主取插件包，在主线程依次回调
 * onPluginLoaded、onPluginReady；宿主没有该插件时回调 onLoadFailed。
 */
public abstract class PluginUpdater {

    private Context context;
    private String pluginName;
    private String apkPath;

    public PluginUpdater(Context context, String pluginName, String apkPath, boolean autoDownload, boolean autoLoad) {
        this.context = context;
        this.pluginName = pluginName;
        this.apkPath = apkPath;
    }

    public void start() {
        AdSdkManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                DLPluginPackage pluginPackage = null;
                try {
                    pluginPackage = DLPluginManager.getInstance(context).getPackage(pluginName);
                } catch (Exception e) {
                    onErrorMessage(e.getMessage());
                    return;
                }
                if (pluginPackage == null) {
                    onLoadFailed("插件未找到:" + pluginName + " " + apkPath);
                    return;
                }
                onPluginLoaded(pluginPackage);
                onPluginReady();
            }
        });
    }

    /**
     * 下载被取消
     */
    public abstract void onDownloadCancelled();

    public abstract void onLoadFailed(String msg);

    public abstract void onPluginLoaded(DLPluginPackage loadedPackage);

    /**
     * 插件已可使用
     */
    public abstract void onPluginReady();

    public abstract void onErrorMessage(String msg);
}
