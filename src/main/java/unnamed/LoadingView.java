/*
 * Builds one of three loading indicators from the SDK's load configuration and reports page-load
 * progress through it. If the open flag is "1" and the type is "0", it uses a progress bar (type
 * 0). If the flag is open with any other type, it uses an animated indicator whose drawable comes
 * from the data manager (type 3). Anything else gives a percentage text (type 1), including a
 * failed config read. attachTo adds the view hidden to a parent and sizes it by type, and
 * updateProgress then shows or hides it.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnofen.ad.R;

import java.lang.reflect.Field;

import yzmg.view.AVLoadingIndicatorView;
import yzmg.view.WebviewProgressBar;

public class LoadingView {
    private Context context;
    /**
     * Only 0, 1 and 3 are ever set here, and updateProgress branches on exactly these three
     * values.
     */
    private int loadingType;

    private TextView progressText;
    private WebviewProgressBar progressBar;

    private View rootView;

    private AVLoadingIndicatorView indicatorView;

    public LoadingView(Context context) {

        this.context=context;
        this.loadingType=0;
        initLoadingView();
    }

    public void initLoadingView() {
        // The default "0" means that a failed read of the open flag falls through to the text
        // layout.
        String isopen="0";
        try {
            isopen = SdkConfigManager.getInstance().getConfiguration().load_value.isOpenLoad;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if("1".equals(isopen)){
            // If the flag is open but the type cannot be read, the progress bar layout is used.
            String type="0";
            try {
                type = SdkConfigManager.getInstance().getConfiguration().load_value.loadType;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if("0".equals(type)){
                this.loadingType=0;
                rootView = View.inflate(context, R.layout.dialog_loading, null);
                progressBar = (WebviewProgressBar) rootView.findViewById(R.id.pb_loading);
            }else{
                // The config's type string selects the drawable that the indicator animates.
                BaseLoadingDrawable drawble = SdkDataManager.getInstance().getHandler(type);
                rootView = View.inflate(context, R.layout.layout_loading_indicator, null);
                indicatorView = (AVLoadingIndicatorView) rootView.findViewById(R.id.avl_loading);
                indicatorView.setIndicator(drawble);
                this.loadingType=3;
            }
        }else{
            this.loadingType=1;
            rootView = View.inflate(context, R.layout.webview_loading, null);
            progressText = (TextView) rootView.findViewById(R.id.tv_progress);
        }
    }

    public View getView(){
        return rootView;
    }

    public void  attachTo(ViewGroup parent){
        // Detaching first lets attachTo run again with a new parent; addView throws if the child
        // already has a parent.
        StatusBarUtils.removeFromParent(rootView);
        // The view stays hidden until updateProgress reports a value below 90.
        rootView.setVisibility(View.GONE);
        parent.addView(rootView);
        // After addView these params are the parent's own params type, which is why the gravity
        // field is looked up reflectively.
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        if(this.loadingType==0){
            layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        }else{
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            try {
                // getField finds only public fields. Parents whose params declare gravity, such as
                // FrameLayout or LinearLayout, get the view centered. For any other parent the
                // exception is printed and the default placement is kept.
                Field gravity = layoutParams.getClass().getField("gravity");
                gravity.setAccessible(true);
                gravity.set(layoutParams, Gravity.CENTER);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        rootView.setLayoutParams(layoutParams);
    }

    public void updateProgress(int progress){
        // For example, 45 shows the view with the bar at 45 or the text "45%", or starts the
        // indicator. A value of 95 hides the view whatever the type.
        if (progress >= 90) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            if(this.loadingType==0){
                this.progressBar.setProgress(progress);
            }else if(this.loadingType==1){
                this.progressText.setText(progress+"%");
            }else if(this.loadingType==3){
                indicatorView.show();
            }
        }
    }


}
