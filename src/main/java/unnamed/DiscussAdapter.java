/*
 * Binds discussion comments to item_discuss rows, showing avatar, nickname, time and content, and
 * recycles each row through a DiscussViewHolder kept in the view's tag. A comment whose h_uid is
 * "0" shows its decoded content as it is. Any other h_uid turns the row into a reply line that
 * starts with 回复 and has the replied-to name in blue.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnofen.ad.R;

import java.util.List;

import yzmg.bean.InterastDetailBean;
import yzmg.view.CircleImageView;

/**
 * 健康讨论的评论
 * 
 */
public class DiscussAdapter extends BaseAdapter {

    private Context context;
    /** 数据源 */
    private List<InterastDetailBean.ItemDiscuss> discussList;

    public DiscussAdapter(Context context, List<InterastDetailBean.ItemDiscuss> discussList) {
        this.context = context;
        this.discussList = discussList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view shows nothing instead of indexing into it.
        return discussList == null ? 0 : discussList.size();
    }

    @Override
    public Object getItem(int i) {
        return discussList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DiscussViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_discuss, null);
            holder = new DiscussViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (DiscussViewHolder) view.getTag();
        }

        InterastDetailBean.ItemDiscuss bean = discussList.get(i);
        ImageLoader.getInstance().displayImage(bean.icon, holder.headImage);
        holder.nickName.setText(bean.name);
        holder.timeText.setText(bean.addtime);

        // Comparing from the literal means a null h_uid does not throw; it falls into the reply
        // branch, like any value other than "0".
        if ("0".equals(bean.h_uid)) {
            holder.contentText.setText(ArrayUtils.decodeContent(bean.content));
        } else {
            String str1, str2;
            str1 = bean.h_name;
            str2 = " " + ArrayUtils.decodeContent(bean.content);
            String text = "回复 " + str1 + str2;
            SpannableStringBuilder sb = new SpannableStringBuilder(text);
            ForegroundColorSpan ufcs = new ForegroundColorSpan(Color.BLUE);
            // The span covers the first occurrence of the name. For h_name "abc" the text is "回复
            // abc" plus the content, so the blue span runs from index 3 to 6, just after the
            // three-character prefix.
            sb.setSpan(ufcs, text.indexOf(str1), text.indexOf(str1) + str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.contentText.setText(sb);
        }
        return view;
    }

    /**
     * Holds the four child views, looked up once when a row is inflated, so recycled rows skip
     * findViewById.
     */
    public static class DiscussViewHolder {

        public View rootView;
        private CircleImageView headImage;
        private TextView nickName;
        private TextView timeText;
        private TextView contentText;

        public DiscussViewHolder(View rootView) {
            this.rootView = rootView;
            bindViews();
        }

        public View findView(int id) {
            return rootView.findViewById(id);
        }

        private void bindViews() {
            headImage = (CircleImageView) findView(R.id.civ_head);
            nickName = (TextView) findView(R.id.tv_nick_name);
            timeText = (TextView) findView(R.id.tv_time);
            contentText = (TextView) findView(R.id.tv_command);

        }
    }
}
