/*
 * Maps ad type codes to the BaseBindViewTask classes that AdTypeController instantiates
 * reflectively; a code with no entry yields null there, and the bind is reported as failed.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class AdViewRegistry {
    /**
     * Filled once when the class loads.
     */
    public static Map<String, Class<? extends BaseBindViewTask>> viewTypes = new HashMap<>();

    static {
        viewTypes.put("19", HengFuAdapter.class);//横幅
        viewTypes.put("32131", PiaoFuBinder.class);//漂浮
        viewTypes.put("21", ChaPingImageAdHolder.class);//插屏
        viewTypes.put("1010", TopImgBinder.class);//顶部图片
        viewTypes.put("1011", TopTextBinder.class);//顶部文字
        viewTypes.put("1008", LeftTextBinder.class);//左文右图
        viewTypes.put("1007", LeftImgBinder.class);//左图右文
        viewTypes.put("23", FloatAdBinder.class);//banner漂浮
        viewTypes.put("1000",  KaipingAdAdapter.class);//开屏
    }
}
