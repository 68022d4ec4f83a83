package unnamed;

import java.util.ArrayList;
import java.util.List;

import yzmg.beantwo.AdIdBean;

/**
 * 配置下发的广告位 id 列表，全局只有这一份（AdSdkManager.getAdIdList 读的也是它）。
 */
public class AdIdCache {

    private static final List<AdIdBean> adIdList = new ArrayList<AdIdBean>();

    public static List<AdIdBean> getAdIdList() {
        return adIdList;
    }

    public static void setAdIdList(List<AdIdBean> ids) {
        synchronized (adIdList) {
            adIdList.clear();
            if (ids != null) {
                adIdList.addAll(ids);
            }
        }
    }
}
