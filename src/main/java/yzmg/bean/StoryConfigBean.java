package yzmg.bean;

import android.content.Context;

import java.io.File;

import unnamed.AdSdkManager;

/**
 * 阅读器设置，fastjson 存在 SPUtil 的 "StoryConfig" 里（SdkConfigManager.getStoryConfig/saveStoryConfig）。
 */
public class StoryConfigBean {

    public BasicSettingConfig basicSettingConfig;
    public ColorSettingDetailConfig colorSettingDetailConfig;
    public GapSettingConfig gapSettingConfig;
    public SettingDetailConfig settingDetailConfig;

    /**
     * 日间/夜间与颜色
     */
    public static class BasicSettingConfig {
        public boolean isNight;
        /** 背景用图片（图片在 ColorSettingDetailConfig.bitmapPath） */
        public boolean useBitmap;
        public String lightBgColor = "#ded6c6";
        public String lightFontColor = "#000000";
        public String nightBgColor = "#000000";
        public String nightFontColor = "#8c8c8c";
    }

    /**
     * “更多颜色”面板
     */
    public static class ColorSettingDetailConfig {
        /** 背景图片保存的位置 */
        public String bitmapPath = filesPath("book_bg.png");
        /** -1 表示没有选 */
        public int bgColorIndex = -1;
        public int fontColorIndex = -1;
    }

    /**
     * 间距面板
     */
    public static class GapSettingConfig {
    }

    /**
     * 字号、亮度、繁简体
     */
    public static class SettingDetailConfig {
        public int fontSize = 20;
        /** 0..255，-1 表示跟随系统 */
        public int lightIntensity = -1;
        /** 预设颜色的序号，-1 表示没有选 */
        public int colorIndex = -1;
        /** 显示繁体 */
        public boolean isFanti;
        /** 繁简转换插件 jar 的目录和文件名 */
        public String fangtiJarPath = filesPath(null);
        public String fangtiJarName = "ZHConvert.jar";
    }

    private static String filesPath(String name) {
        Context context = AdSdkManager.getAppContext();
        if (context == null) {
            return null;
        }
        File dir = context.getFilesDir();
        return name == null ? dir.getAbsolutePath() : new File(dir, name).getAbsolutePath();
    }
}
