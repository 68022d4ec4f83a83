/*
 * Supplies the interest list URL with order=new appended, for the newest tab.
 */
package unnamed;

import yzmg.base.BaseIntersteFragment;

/**
 * 描述：最新
 */

public class NewInterestFragment extends BaseIntersteFragment {

    @Override
    public String getRequestUrl() {
        String recommend = ApiUrls.getInterestUrl() + "&order=new";
        return recommend;
    }

}
