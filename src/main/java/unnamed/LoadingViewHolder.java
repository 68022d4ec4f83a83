package unnamed;

import android.content.Context;
import android.view.View;

import com.galnofen.ad.R;

import yzmg.view.AVLoadingIndicatorView;

/**
 * LoadingOptions backed by layout_loading_indicator: an animated indicator that the page adds
 * where it wants it (getView), hidden until show.
 */
public class LoadingViewHolder implements LoadingOptions {
    private View rootView;
    private AVLoadingIndicatorView indicatorView;

    public LoadingViewHolder(Context context) {
        rootView = View.inflate(context, R.layout.layout_loading_indicator, null);
        indicatorView = (AVLoadingIndicatorView) rootView.findViewById(R.id.avl_loading);
        rootView.setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public LoadingOptions show() {
        rootView.setVisibility(View.VISIBLE);
        indicatorView.show();
        return this;
    }

    @Override
    public void dismiss() {
        indicatorView.hide();
        rootView.setVisibility(View.GONE);
    }
}
