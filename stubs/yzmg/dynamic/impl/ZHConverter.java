package yzmg.dynamic.impl;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

import yzmg.dynamic.IZHConverter;

/**
 * Stand-in for the traditional/simplified converter plug-in (the downloaded ZHConvert.jar, class
 * yzmg.dynamic.impl.ZHConverter), which is outside code that can't be had. ConverterLoader builds
 * it with new ZHConverter(mode); convert turns text into that script. The conversion itself is
 * handed to opencc4j (com.github.houbb:opencc4j from Maven Central).
 */
public class ZHConverter implements IZHConverter {

    private final int mode;

    public ZHConverter(int mode) {
        this.mode = mode;
    }

    @Override
    public String convert(String str) {
        return convert(str, mode);
    }

    @Override
    public String convert(String str, int mode) {
        if (str == null) {
            return null;
        }
        return mode == TRADITIONAL ? ZhConverterUtil.toTraditional(str) : ZhConverterUtil.toSimple(str);
    }
}
