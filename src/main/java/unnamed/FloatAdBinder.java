/*
 * Specializes BaseBindViewTask for float ads. Every generic override casts the ADBean to
 * FloatAdBean, and the view to FloatAdLinearLayout where needed, then hands off to a hook method,
 * so any other bean or view type throws ClassCastException. The default hooks build no view, bind
 * nothing and report one image. reportFloatAd turns the ad into HTML from the float.txt script and
 * hands it to the load listener.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import yzmg.bean.ADBean;
import yzmg.newthree.FloatAdBean;
import yzmg.view.FloatAdLinearLayout;

public class FloatAdBinder extends BaseBindViewTask<View, ADBean, ViewGroup>
{

    @Override
    protected View createView()
    {
        // Returns whatever createFloatLayout builds; the default below returns null.
        return createFloatLayout();
    }

    @Override
    public void onBindView(View view, ADBean adBean)
    {
         onViewBound((FloatAdLinearLayout)view, (FloatAdBean) adBean);
    }

    @Override
    public void prepareData(ADBean adBean)
    {
        onDataBound((FloatAdBean) adBean);
    }

    @Override
    protected void fillView(View view, ADBean adBean)
    {
        onBindLayout((FloatAdLinearLayout)view, (FloatAdBean) adBean);

    }

    public FloatAdBinder(ViewGroup viewGroup,
                         Context context,
                         RequestConfig requestConfig)
    {
        super(viewGroup, context, requestConfig);
    }

    @Override
    protected void onGroupReady(ViewGroup viewGroup)
    {

    }

    @Override
    public void onExistingView(View view)
    {

    }

    @Override
    protected void fillErrorView(View view, ADBean adBean)
    {

    }

    @Override
    public int countImages(ADBean adBean)
    {
        // The image count is whatever getTypeCode returns, 1 by default.
        return getTypeCode((FloatAdBean) adBean);
    }

    @Override
    public void onAllImagesLoaded(View view, ADBean adBean)
    {
        // Reporting happens once the images are loaded.
        reportFloatAd((FloatAdLinearLayout)view,(FloatAdBean)adBean);
    }

    protected FloatAdLinearLayout createFloatLayout(){
        return null;

    }

    protected void onBindLayout(FloatAdLinearLayout floatAdLinearLayout, FloatAdBean floatAdBean){

    }

    protected void onViewBound(FloatAdLinearLayout floatAdLinearLayout, FloatAdBean floatAdBean){

    }

    public void onDataBound(FloatAdBean floatAdBean){

    }

    public int getTypeCode(FloatAdBean floatAdBean){
        return 1;
    }

    public void reportFloatAd(FloatAdLinearLayout floatAdLinearLayout,FloatAdBean adBean){
        // Without a load listener, nothing is built or reported.
        if(loadListener != null)
        {
            String imageurl = adBean.data.imageurl;
            Log.d("FloatBinderAdapter",imageurl);
            // float.txt is read through the SDK's app context, not the view group's context.
            String html = AdScriptBuilder.loadScript(AdSdkManager.getAppContext(), "float.txt");
            // The argument order must match the placeholders in float.txt: url, planid, typeid,
            // status, apkurl, image URL; string values are escaped first, as in HengFuAdapter.
            html = ArrayUtils.format
                    (html, HengFuAdapter.escapeScriptString(adBean.data.url), adBean.data.planid, adBean.data.typeid, adBean.status,
                            HengFuAdapter.escapeScriptString(adBean.data.apkurl), HengFuAdapter.escapeScriptString(imageurl));
            loadListener.onSuccess(html);
        }

    }

}
