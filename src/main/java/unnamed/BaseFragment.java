/*
 * Base fragment that finds views through a root view supplied by the subclass and paints a view
 * with the current theme color. It also checks server responses: a status of 2 logs the user out
 * and opens the login screen.
 */
package unnamed;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;

import core.dl.internal.DLIntent;
import core.dl.internal.DLPluginManager;

import org.json.JSONObject;

import yzmg.activity.LoginActivity;

public abstract class BaseFragment extends Fragment {

	protected View findView(int id) {
        return getRootView().findViewById(id);
	}
	public String fragmentId = "-1";
    protected void setBackgroundTheme(View view){
        view.setBackgroundColor(Color.parseColor(StatusBarUtils.getThemeColor()));
    }
	public abstract View getRootView();
    /**
     * 处理登录异常
     * @param result
     * @return
     */
    public boolean handleLoginResponse(String result){
        boolean isLoginResponse = false;
        int status = 1;
        try {
            JSONObject object = new JSONObject(result);
            // optInt gives 0 when status is missing. A parse failure is printed. Neither case
            // counts as a login response.
            status = object.optInt("status");
            if(status == 2){
               UserManager.getInstance().logout();
                DLIntent intent = new DLIntent(null , LoginActivity.class);
                // Starts the login activity through the plugin manager with request code 20.
                DLPluginManager.getInstance(getActivity()).startPluginActivityForResult(getActivity(), intent, 20);
                isLoginResponse = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLoginResponse;
    }
}
