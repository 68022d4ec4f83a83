/*
 * Binds feed items into item_interest rows, reusing rows through ViewHolder. Each row shows the
 * avatar, nickname, time, comment and like counts, emoji-parsed text and a nine-picture grid. Taps
 * on the grid open MutiplePicPreviewActivity through the plugin manager, and long presses go to a
 * listener set from outside. In delete mode each row gets a delete icon: confirming sends a
 * request with the item id and user token, and a status of "1" removes the item and refreshes the
 * list. One loading dialog, made in the constructor, covers every delete.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnofen.ad.R;

import core.dl.internal.DLIntent;
import core.dl.internal.DLPluginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import yzmg.activity.MutiplePicPreviewActivity;
import yzmg.bean.ADBean;
import yzmg.bean.InterestItemBean;
import yzmg.view.CircleImageView;
import yzmg.view.NineGridInterestLayout;

public class InterestAdapter extends BaseAdapter {

    /**
     * 是否可以删除
     */
    private boolean canDelete = false;

    private Context context;
    private List<InterestItemBean.Data> interests;
    /**
     * Created once in the constructor and reused for every row's delete request.
     */
    private Dialog loadingDialog;
    private NineGridInterestLayout.ItemLongClickListener itemLongClickListener;
    public OnItemDeleteListener deleteListener;

    public InterestAdapter(Context context, List<InterestItemBean.Data> interests) {
        this.context = context;
        this.interests = interests;
        loadingDialog = StatusBarUtils.createLoadingDialog(context, "请稍等...");
    }

    /**
     * Takes a Boolean that is unboxed on assignment, so null throws; the change shows on the next
     * getView.
     */
    public  void setCanDelete(Boolean flag){
        this.canDelete = flag;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return interests == null ? 0 : interests.size();
    }

    @Override
    public Object getItem(int position) {
        return interests.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Rows are recycled, so each field of the holder is rebound below for the current
        // position.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_interest, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // data and position are final so the click and request callbacks below keep the item bound
        // here.
        final InterestItemBean.Data data = interests.get(position);

        ImageLoader.getInstance().displayImage(data.icon, holder.avatar);
        holder.nickName.setText(data.nickname);
        holder.time.setText(data.addtime);
        holder.commentCheck.setText(data.discuss_count);
        holder.praiseCheck.setText(data.zan_count);
        //显示表情
        holder.content.setText(ArrayUtils.parseEmoji(data.content));
        holder.picGrid.setIsShowAll(false);
        holder.picGrid.setSpacing(5.0f);
        holder.picGrid.setUrlList(data.imglist);
        if (canDelete){
            //显示删除按钮
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogFactory.createConfirmDialog(context, "提示", "是否删除动态？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // -1 is DialogInterface.BUTTON_POSITIVE; any other button only
                            // dismisses the dialog.
                            if (which == -1){
                                loadingDialog.show();
                                AdHttpRequest adHttpRequest = new AdHttpRequest(null);
                                adHttpRequest.setCallback(new AdLoadListener() {
                                    @Override
                                    public void onAdLoaded(int code, ADBean adBean, RequestConfig config) {

                                    }

                                    @Override
                                    public void onError(int code, Exception e, RequestConfig config) {
                                        // Shows the error code and hides the loading dialog; a
                                        // response that is not JSON arrives here as code 1003.
                                        ToastUtil.show(context, "删除失败，错误码："+code);
                                        loadingDialog.dismiss();
                                    }

                                    @Override
                                    public void onSuccess(int code, String result) {
                                        // Status "1" means the delete succeeded, and the item
                                        // bound to this row is removed. The
                                        // delete listener fires only when this empties the list,
                                        // and it receives the position captured when binding.
                                        try {
                                            // The dialog is dismissed before parsing, so it closes
                                            // on every successful response.
                                            loadingDialog.dismiss();
                                            JSONObject object = new JSONObject(result);
                                            if ("1".equals(object.optString("status"))){
                                                // Removing by object rather than by index still
                                                // finds the right item after earlier deletes have
                                                // shifted positions.
                                                interests.remove(data);
                                                notifyDataSetChanged();
                                                if (interests.size() == 0){
                                                    if (deleteListener!=null){
                                                        deleteListener.onDelete(position);
                                                    }
                                                }
                                            }else {
                                                ToastUtil.show(context, "删除失败："+object.optString("message"));
                                            }

                                        }catch (Exception e){
                                            onError(1003, e, null);
                                        }
                                    }
                                });
                                Map<String, String> params = new HashMap<>();
                                params.put("id", data.id);
                                // The token is read when the user confirms the delete, not when
                                // the row is bound.
                                params.put("token", AdSdkManager.getUserBean().getData().getToken());
                                // The request is sent as a GET with id and token as parameters,
                                // only after the callback is set.
                                adHttpRequest.getRequestWithParams(ApiUrls.DELETE_DYNAMIC, params);
                            }
                        }
                    });
                }
            });
        }

        holder.picGrid.setOnItemClickListener(new NineGridInterestLayout.ItemClickListener() {
            @Override
            public void onItemClick(int index, String url, List<String> urlList) {
                DLIntent intent = new DLIntent(null, MutiplePicPreviewActivity.class);
                intent.putExtra("position", index);
                intent.putExtra("url", url);
                // Copied into an ArrayList because putStringArrayListExtra requires one.
                intent.putStringArrayListExtra("pics", new ArrayList<>(urlList));
                DLPluginManager.getInstance(context).startPluginActivity(context,intent);
            }
        });

        holder.picGrid.setOnItemLongClickListener(new NineGridInterestLayout.ItemLongClickListener() {
            @Override
            public void onItemLongClick(int index, String url) {
                // Long presses are dropped until setItemLongClickListener is called.
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(index, url);
                }
            }
        });

        return convertView;
    }

    /**
     * Also applies to rows already bound, because their long-press listener reads this field at
     * press time.
     */
    public void setItemLongClickListener(NineGridInterestLayout.ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * 删除的监听器
     * @param listener
     */
    public void setDeleteListener(OnItemDeleteListener listener){
        this.deleteListener = listener;
    }
    /**
     * Looks up each child view once per inflated row, so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        private CircleImageView avatar;
        private TextView nickName;
        private TextView time;
        private CheckBox praiseCheck;
        private CheckBox commentCheck;
        private ImageView deleteIcon;
        private TextView content;
        private NineGridInterestLayout picGrid;

        protected View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            bindViews();
        }

        public View findView(int id) {
            return itemView.findViewById(id);
        }

        private void bindViews() {
            avatar = (CircleImageView) findView(R.id.civ_head);
            nickName = (TextView) findView(R.id.tv_nick_name);
            content = (TextView) findView(R.id.tv_command);
            picGrid = (NineGridInterestLayout) findView(R.id.rv_pic);
            time = (TextView) findView(R.id.tv_time);
            praiseCheck = (CheckBox) findView(R.id.cb_zhan);
            commentCheck = (CheckBox) findView(R.id.cb_pinglun);

            deleteIcon = (ImageView) findView(R.id.user_dynamic_del);
        }
    }
     /**
      * Receives the position captured when the deleted row was bound, which can differ from the
      * item's index at delete time.
      */
     public interface OnItemDeleteListener{
        void onDelete(int position);
     }
}
