package unnamed;

import yzmg.bean.ADBean;

/**
 * 把广告接口返回的 json 解析成广告实体
 */
public interface AdParser {
    ADBean parse(String json);
}
