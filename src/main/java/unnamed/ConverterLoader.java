/*
 * Loads a converter class from a dex or jar file at runtime and returns two instances of it, built
 * with constructor arguments 1 and 0. On any failure the exception is logged and null is returned,
 * so callers must check the result.
 */
package unnamed;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;

import yzmg.dynamic.IZHConverter;

public class ConverterLoader {
    public static IZHConverter[] loadConverters(File file) {
        IZHConverter[] converters = null;
        try {
            // DexClassLoader needs a writable directory for optimized output, so the app's private
            // "dex" directory is used.
            String path = AdSdkManager.getAppContext().getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
            DexClassLoader loader = new DexClassLoader(file.getAbsolutePath(), path, null, ConverterLoader.class.getClassLoader());
            Class<?> clazz = loader.loadClass("yzmg.dynamic.impl.ZHConverter");
            Constructor constructor = clazz.getConstructor(Integer.TYPE);
            converters = new IZHConverter[]{(IZHConverter) constructor.newInstance(1), (IZHConverter) constructor.newInstance(0)};
        } catch (Exception ex) {
            WmLogger.newLoggerWithTag("DynamicUtils").debug("出现异常了" + ex.getMessage() + "  jarFile" + file.getAbsolutePath());
            ex.printStackTrace();

            ErrorLogger.log("DynamicUtilsgetIconvertInstance", "%s", ex, "type" + 16843169);
        }
        return converters;
    }
}
