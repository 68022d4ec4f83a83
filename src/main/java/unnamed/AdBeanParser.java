package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import yzmg.bean.ADBean;
import yzmg.bean.PiaoFuADBean;
import yzmg.newthree.AdSplashBean;
import yzmg.newthree.ChaPingADBean;
import yzmg.newthree.FloatAdBean;
import yzmg.newthree.HengFuAdBeanNew;
import yzmg.newthree.LeftImgBean;
import yzmg.newthree.LeftTextBean;
import yzmg.newthree.TopImgBean;
import yzmg.newthree.TopTextBean;

/**
 * 按广告类型（data.typeid，没有时取最外层的 typeid）把 json 解析成对应的实体，
 * 各绑定任务按自己的类型强转。类型与 AdViewRegistry 中的一一对应；
 * 不认识的类型解析成 ADBean，之后由 AdTypeController 报告找不到绑定任务。
 */
public class AdBeanParser implements AdParser {

    public static Map<String, Class<? extends ADBean>> beanTypes = new HashMap<>();

    static {
        beanTypes.put("1000", AdSplashBean.class);//开屏
        beanTypes.put("19", HengFuAdBeanNew.class);//横幅
        beanTypes.put("21", ChaPingADBean.class);//插屏
        beanTypes.put("1010", TopImgBean.class);//顶部图片
        beanTypes.put("1011", TopTextBean.class);//顶部文字
        beanTypes.put("1008", LeftTextBean.class);//左文右图
        beanTypes.put("1007", LeftImgBean.class);//左图右文
        beanTypes.put("23", FloatAdBean.class);//banner漂浮
        beanTypes.put("32131", PiaoFuADBean.class);//漂浮
    }

    @Override
    public ADBean parse(String json) {
        JSONObject object = JSON.parseObject(json);
        JSONObject data = object.getJSONObject("data");
        String typeid = data != null ? data.getString("typeid") : null;
        if (typeid == null) {
            typeid = object.getString("typeid");
        }
        Class<? extends ADBean> clazz = beanTypes.get(typeid);
        ADBean adBean = clazz == null ? new ADBean() : JSON.toJavaObject(object, clazz);
        // HttpAdCallback 不调用 covert，类型在这里写好
        adBean.setType(typeid);
        adBean.covert();
        return adBean;
    }
}
