package unnamed;

import android.graphics.Typeface;

import core.dl.internal.DLPluginPackage;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 资源插件里的图标字体：assets 下的 iconfont.ttf 和名称到字符的对照表 iconfont.json。
 * 每个插件路径一个实例。
 */
public class FontManager {

    private static Map<String, FontManager> instances = new HashMap<String, FontManager>();

    private Typeface typeface;
    private Map<String, String> glyphs = new HashMap<String, String>();

    private FontManager() {
    }

    public static synchronized FontManager getInstance(String apkPath) {
        FontManager fontManager = instances.get(apkPath);
        if (fontManager == null) {
            fontManager = new FontManager();
            instances.put(apkPath, fontManager);
        }
        return fontManager;
    }

    /**
     * 从插件包读取字体和对照表，缺少的部分保持为空
     */
    public void load(DLPluginPackage pluginPackage) {
        try {
            typeface = Typeface.createFromAsset(pluginPackage.assetManager, "iconfont.ttf");
        } catch (Exception e) {
            WmLogger.newLoggerWithTag("FontManager").debug("没有字体文件:" + e.getMessage());
        }
        InputStream in = null;
        try {
            in = pluginPackage.assetManager.open("iconfont.json");
            JSONObject json = new JSONObject(new String(StreamUtils.readAllBytes(in), "UTF-8"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                glyphs.put(key, json.optString(key));
            }
        } catch (Exception e) {
            WmLogger.newLoggerWithTag("FontManager").debug("没有图标对照表:" + e.getMessage());
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * 图标名对应的字符，未知的名称为 null
     */
    public CharSequence getString(String name) {
        return glyphs.get(name);
    }
}
