package core.dl.internal;

import android.content.res.AssetManager;

/**
 * Stand-in for the plug-in host's loaded package: here it holds this app's own assets and class
 * loader.
 */
public class DLPluginPackage {

    public AssetManager assetManager;
    public ClassLoader classLoader;

    public DLPluginPackage(AssetManager assetManager, ClassLoader classLoader) {
        this.assetManager = assetManager;
        this.classLoader = classLoader;
    }
}
