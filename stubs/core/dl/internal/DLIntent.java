package core.dl.internal;

import android.content.Intent;

/**
 * Stand-in for the plug-in host's DLIntent: an ordinary Intent that remembers the plug-in package
 * and class, applied as the component when the stand-in DLPluginManager starts it.
 */
public class DLIntent extends Intent {

    private String pluginPackage;
    private String pluginClass;

    public DLIntent() {
    }

    public DLIntent(String pluginPackage, Class<?> clazz) {
        this.pluginPackage = pluginPackage;
        this.pluginClass = clazz.getName();
    }

    public void setPluginPackage(String pluginPackage) {
        this.pluginPackage = pluginPackage;
    }

    public void setPluginClass(String pluginClass) {
        this.pluginClass = pluginClass;
    }

    public String getPluginPackage() {
        return pluginPackage;
    }

    public String getPluginClass() {
        return pluginClass;
    }
}
