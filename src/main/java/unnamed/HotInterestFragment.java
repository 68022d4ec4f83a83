/*
 * Supplies the interest list URL with order=hot appended, for the hot tab.
 */
package unnamed;

import yzmg.base.BaseIntersteFragment;

/**
 * 描述：最热，热门
 */

public class HotInterestFragment extends BaseIntersteFragment {
    @Override
    public String getRequestUrl() {
        String recommend = ApiUrls.getInterestUrl() + "&order=hot";
        return recommend;
    }
}
