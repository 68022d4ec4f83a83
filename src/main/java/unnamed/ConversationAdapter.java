/*
 * Fills a conversation list. Each getView inflates a new message_item row without reusing
 * convertView, shades pinned conversations and shows an unread badge. When a latest message
 * exists, the row also shows its text or an image marker, its time, and the peer's avatar and
 * nickname. Peer data comes from ImContactUtils; when no avatar path is cached, the profile is
 * fetched and applied later through the handler. loadAsyncTask does nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.common.YWAsyncBaseAdapter;
import com.alibaba.mobileim.ui.chat.widget.YWSmilyMgr;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnofen.ad.R;

import java.util.List;

import yzmg.view.BadgeView;
import yzmg.view.CircleImageView;

/**
 * 会话列表adapter
 */

public class ConversationAdapter extends YWAsyncBaseAdapter {

    private Context context;
    private List<YWConversation> conversations;

    public ConversationAdapter(Context context, List<YWConversation> conversations) {
        this.context = context;
        this.conversations = conversations;
    }

    @Override
    public void loadAsyncTask() {

    }

    @Override
    public int getCount() {
        // conversations must not be null; unlike the other adapters there is no null check.
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Because a fresh row is built on every call, the async profile callback below writes into
        // the row created in this call, never a recycled one.
        LinearLayout msgItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.message_item, null);
        YWConversation conversation = conversations.get(position);
        final YWMessage latestMessage = conversation.getLastestMessage();
        int unReadCount = conversation.getUnreadCount();
        if (conversation.isTop()) {
            msgItem.setBackgroundColor(Color.parseColor("#EDFAFF"));
        } else {
            msgItem.setBackgroundColor(Color.parseColor("#fefefe"));
        }
        BadgeView unReadCountBadgeView = (BadgeView) msgItem.findViewById(R.id.un_redCount);
        // Counts above 99 are capped: 150 shows "99+" and 7 shows "7"; zero hides the badge.
        if (unReadCount != 0) {
            String unReadCountStr = unReadCount + "";
            if (unReadCount > 99) {
                unReadCountStr = "99+";
            }

            unReadCountBadgeView.setText(unReadCountStr);
            unReadCountBadgeView.setVisibility(View.VISIBLE);
        } else {
            unReadCountBadgeView.setVisibility(View.GONE);
        }
        if (latestMessage != null) {
            TextView content = (TextView) msgItem.findViewById(R.id.conver_msg);
            // String.valueOf below turns a null content into the text "null" before emoji spans
            // are built.
            String name = latestMessage.getContent();
            // 子类型1为图片消息
            if (latestMessage.getSubType() == 1) {
                name = "[图片]";
                content.setText(name);
            } else {
                YWSmilyMgr smilyMgr = new YWSmilyMgr();
                // Emoji spans are sized at 12 dp, converted to pixels with the app context.
                content.setText(smilyMgr.getSmilySpan(AdSdkManager.getAppContext(), String.valueOf(name), AppUtil.dip2px(AdSdkManager.getAppContext(), 12.0f)));
            }
            String time = TimeFormatter.format(latestMessage.getTime());
            String peerId = ImContactUtils.getPeerUserId(conversation);
            final CircleImageView icon = (CircleImageView) msgItem.findViewById(R.id.conver_icon);
            String nick = ImContactUtils.getUserNick(peerId);
            ((TextView) msgItem.findViewById(R.id.conver_time)).setText(time);
            final TextView conver_name = (TextView) msgItem.findViewById(R.id.conver_name);
            String profile = ImContactUtils.getAvatarPath(peerId);
            // The cached avatar and nickname are still applied right below; the callback later
            // overwrites them with the loaded avatar and uses the second callback value as the
            // name.
            if (TextUtils.isEmpty(profile)) {
                ImContactUtils.loadProfile(peerId, new PairCallback() {
                    @Override
                    public void onResult(final String profile, final String or) {
                        AdSdkManager.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoader.getInstance().displayImage(profile,icon);
                                conver_name.setText(or);
                            }
                        });
                    }
                });
            }
            ImageLoader.getInstance().displayImage(profile,icon);
            conver_name.setText(nick);
        }

        return msgItem;
    }
}
