/*
 * Shows preview images loaded by URL through Universal Image Loader; each row has a loading
 * overlay that appears on progress and hides on completion. A per-item model value decides whether
 * the checkbox is shown, and the mask appears only over items whose checkbox is both visible and
 * checked. Tapping the checkbox flips it, writes the state into the item's select field, rebinds
 * every row and reports to the optional CheckChangeListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galnofen.ad.R;

import core.dl.utils.DL;

import java.util.List;

import yzmg.beantwo.PriviewImageInfo;
import yzmg.view.CheckBoxSample;

/**
 * 图片预览界面的数据适配器
 */
public class ImagePreviewAdapter extends BaseAdapter {

    /**
     * 图片信息
     */
    private List<PriviewImageInfo> images;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 被选择状态发生变化
     */
    private CheckChangeListener listener;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param images  图片列表
     */
    public ImagePreviewAdapter(Context context, List<PriviewImageInfo> images) {
        this.images = images;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final PreviewViewHolder holder;
        if (convertView == null) {
            holder = new PreviewViewHolder();
            convertView = View.inflate(context, R.layout.item_image_preview, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.checkBox = (CheckBoxSample) convertView.findViewById(R.id.cb_check);
            holder.loadingView = convertView.findViewById(R.id.ll_loading);
            holder.maskView = convertView.findViewById(R.id.v_bg);
            convertView.setTag(holder);
        } else {
            holder = (PreviewViewHolder) convertView.getTag();
        }

        final PriviewImageInfo info = images.get(position);
        try {
            // Trimming writes back into the shared item, so later binds see the trimmed URL; a
            // null URL throws here, and the exception is caught and printed.
            info.url = info.url.trim();
        }catch(Exception e){
            e.printStackTrace();
        }
        // The string concatenation turns a null URL into the text "null" instead of passing null
        // to the loader.
        ImageLoader.getInstance().displayImage("" + info.url, holder.imageView, null, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                holder.loadingView.setVisibility(View.GONE);
                // Marks the item as fully loaded once its bitmap arrives, alongside hiding the
                // overlay.
                info.loaded = true;
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Progress callbacks can arrive many times, so the overlay is made visible only
                // when it is not already shown.
                if (holder.loadingView.getVisibility() != View.VISIBLE) {
                    holder.loadingView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Model 0 hides the checkbox and 1 shows it; any other value leaves the visibility the
        // recycled row already had.
        if (info.model == 0) {
            holder.checkBox.setVisibility(View.GONE);
        } else if (info.model == 1) {
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        //是否可选择
        holder.checkBox.setEnabled(info.checkEnable);
        //是否选择中
        holder.checkBox.setChecked(info.select, false);
        //可选中时只有选中的才显示蒙版
        if (holder.checkBox.getVisibility() == View.VISIBLE) {
            // The mask follows the checked state only while the checkbox is visible; a hidden
            // checkbox always means no mask.
            holder.maskView.setVisibility(holder.checkBox.isChecked() ? View.VISIBLE : View.GONE);
        } else {
            holder.maskView.setVisibility(View.GONE);
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is toggled by hand and then read back, and select is stored before
                // notifyDataSetChanged so that the rebind draws the mask from the new state.
                holder.checkBox.toggle();
                info.select = holder.checkBox.isChecked();
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onCheckChanged(holder.checkBox, info.select, position);
                }
            }
        });
        // Logs each bind with its position.
        DL.e("begin", position + "");
        return convertView;
    }

    public void setListener(CheckChangeListener listener) {
        this.listener = listener;
    }

    class PreviewViewHolder {
        private ImageView imageView;
        private CheckBoxSample checkBox;
        /**
         * 加载中的进度
         */
        private View loadingView;
        /**
         * 阴影
         */
        private View maskView;
    }

    /**
     * 图片被选中时的监听器
     */
    public interface CheckChangeListener {

        /**
         * Receives the checkbox, its new state and the item's position after select has been
         * updated and the rows rebound.
         */
        void onCheckChanged(CheckBoxSample checkBoxSample, boolean isChecked, int pos);
    }

}
