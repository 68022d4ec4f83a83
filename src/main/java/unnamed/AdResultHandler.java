/*
 * Bridges a load callback to view binding. The constructor copies the identity fields of the
 * requesting ADBean. On a loaded result or a 1005 error, those fields are stamped onto the bean
 * handed to the AdTypeController, before binding or before reporting through the RequestListener.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import yzmg.bean.ADBean;

public class AdResultHandler implements AdLoadListener {
    protected int adIndex;
    protected String adId;
    protected String acName;
    protected String fragmentName;
    protected int fragmentIndex;
    protected String onlySimple;
    private Context context;
    protected AdTypeController typeController;
    protected RequestListener bindTask;
    protected ViewGroup container;
    protected ADBean adBean;

    public AdResultHandler(AdTypeController typeController, ADBean adBean, RequestListener bindTask, ViewGroup container, Context context) {
        this.typeController = typeController;
        this.adBean = adBean;
        this.adId = adBean.getId();
        this.acName = adBean.getAcName();
        this.fragmentName = adBean.getFragmentName();
        this.fragmentIndex = adBean.getFragmentIndex();
        this.onlySimple = adBean.getOnlySymple();
        this.bindTask = bindTask;
        this.container = container;
        this.context = context;
    }

    @Override
    public void onSuccess(int state, String message) {

    }

    @Override
    public void onAdLoaded(int state, ADBean adBean, RequestConfig config) {
        // Only 1002 is acted on; other states are ignored. The identity fields from construction
        // overwrite those parsed from the response, so the bound bean keeps the request's id,
        // names and indexes.
        if (state == 1002) {
            WmLogger.newLoggerFor(this).debug("" + (adBean == null ? "adbean=null" : adBean.toString()));
            typeController.setType(adBean.getType());
            adBean.setAdIndex(adIndex);
            adBean.setId(adId);
            adBean.setAcName(acName);
            adBean.setFragmentName(fragmentName);
            adBean.setFragmentIndex(fragmentIndex);
            adBean.setOnlySymple(onlySimple);
            typeController.setAdBean(adBean);
            typeController.bindView(context, config, bindTask, container);
        }
    }

    @Override
    public void onError(int state, Exception e, RequestConfig config) {
        // Only 1005 is handled, which the HTTP callbacks send as the ad-request failure after
        // their own specific code. A blank ADBean carrying the identity fields replaces the
        // controller's bean, so later binds use it.
        if (1005 == state) {
            WmLogger.newLoggerFor(this).debug("error:" + (adBean == null ? "adbean=null" : adBean.toString()));
            ADBean adBeanTemp = new ADBean();
            typeController.setType(adBeanTemp.getType());
            adBeanTemp.setId(adId);
            adBeanTemp.setAdIndex(adIndex);
            adBeanTemp.setAcName(acName);
            adBeanTemp.setFragmentName(fragmentName);
            adBeanTemp.setFragmentIndex(fragmentIndex);
            adBeanTemp.setOnlySymple(onlySimple);
            typeController.setAdBean(adBeanTemp);
            // Network failures call onStart on the bind task, AppException is silently dropped,
            // and any other exception is reported through onFailed with its message.
            if (e instanceof NetworkException) {
                bindTask.onStart();
            } else if (e instanceof AppException) {

            } else {
                bindTask.onFailed(state, e.getMessage(), e);
            }
        }
    }
}
