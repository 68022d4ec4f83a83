/*
 * A timer task that gets the ad id list from AdSdkManager and removes entries of type "21". It
 * builds a script from the remaining entries with AdScriptBuilder and passes it to the target's
 * public loadUrl(String) method, which it finds by reflection. The method lookup and the script
 * build run on the timer thread. Only the loadUrl call is posted to the main handler. Exceptions
 * on either thread are printed and swallowed, so a failed run does not stop the java.util.Timer
 * that schedules this task.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import yzmg.beantwo.AdIdBean;

public class AdIdUploadTask extends TimerTask {

    /**
     * Any object that has a public loadUrl(String) method; when it is null, run does nothing.
     */
    private Object target;

    public AdIdUploadTask(Object target) {
        this.target = target;
    }

    @Override
    public void run() {
        if (target != null) {
            try {
                List<AdIdBean> adIdList = AdSdkManager.getAdIdList();


                if (adIdList != null && adIdList.size() != 0) {
                    final List<AdIdBean> filterAdIds = filterAdIds(adIdList);
                    if (filterAdIds != null && filterAdIds.size() != 0) {
                        // getMethod finds only public methods, inherited ones included. If there
                        // is none, NoSuchMethodException goes to the outer catch and nothing is
                        // posted.
                        Method loadUrl = target.getClass().getMethod("loadUrl", String.class);
                        loadUrl.setAccessible(true);
                        final String buildAdScript = AdScriptBuilder.buildAdScript(filterAdIds);
                        AdSdkManager.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    loadUrl.invoke(target, buildAdScript);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // drops the entries of type "21"
    public List<AdIdBean> filterAdIds(List<AdIdBean> data) {
        // Null or empty input is returned as the same object. Otherwise a new list comes back in
        // the original order, so types [1, 21, 3] give [1, 3].
        if (data == null) {
            return data;
        }
        if (data.size() == 0) {
            return data;
        }
        List<AdIdBean> list = new ArrayList<AdIdBean>();
        for (int i = 0; i < data.size(); i++) {
            AdIdBean adIdBean = data.get(i);
            if ("21".equals(adIdBean.getType())) {
                continue;
            }
            list.add(adIdBean);
        }
        data = list;
        return data;
    }
}
