/*
 * Static helpers over the IM kit held by UserManager. They read the conversation service and its
 * list, look up a contact's display name and avatar path, and pull the peer user id out of a
 * one-to-one conversation. They also fetch a single user's profile remotely and hand its icon and
 * nick to a PairCallback. Every helper reads UserManager.getInstance().imKit directly, so that kit
 * must be set before any of them runs.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;

import java.util.ArrayList;
import java.util.List;

public class ImContactUtils {

    /**
     * On each conversation update it asks the contact service to announce a contact profile
     * update.
     */
    private static IYWConversationListener conversationListener = new IYWConversationListener() {

        public void onItemUpdated() {
            List<YWConversation> lists = getConversationList2();
            if (lists != null && !lists.isEmpty()) {
            }
            UserManager.getInstance().imKit.getContactService().notifyContactProfileUpdate();

        }

    };


    public static IYWConversationService getConversationService() {
        UserManager userManager = UserManager.getInstance();
        return userManager.imKit.getConversationService();
    }

    public static List<YWConversation> getConversationList2() {
        return getConversationService().getConversationList();
    }

    /**
     * Looks the contact up in the kit's contact service under the kit's own app key; returns null
     * when no contact is found or its show name is empty.
     */
    public static String getUserNick(String peerUserId) {
        UserManager userManager = UserManager.getInstance();
        YWIMKit imKit = userManager.imKit;
        String nick = null;
        IYWContact contact = imKit.getContactService().getContactProfileInfo(peerUserId, imKit.getIMCore().getAppKey());
        WmLogger.newLoggerWithTag("LoginUserNick").debug("userId" + peerUserId);
        if (contact != null) {
            WmLogger.newLoggerWithTag("LoginUserNick").debug("userId" + peerUserId + "path" + contact.getAvatarPath() + "name=" + contact.getShowName());
            if (!TextUtils.isEmpty(contact.getShowName())) {
                nick = contact.getShowName();
            }
        }
        return nick;
    }

    /**
     * Returns null when no contact is found or its avatar path is empty.
     */
    public static String getAvatarPath(String peerUserId) {
        UserManager userManager = UserManager.getInstance();
        YWIMKit imKit = userManager.imKit;
        IYWContact contact = imKit.getContactService().getContactProfileInfo(peerUserId, imKit.getIMCore().getAppKey());
        String path = null;
        if (contact != null && !TextUtils.isEmpty(contact.getAvatarPath())) {
            path = contact.getAvatarPath();
        }
        return path;
    }

    /**
     * Returns an empty string for a null conversation or any type other than P2P; for P2P it reads
     * the id from the body's contact.
     */
    public static String getPeerUserId(YWConversation conversation) {
        String userId = "";
        if (conversation == null) return userId;
        YWConversationType type = conversation.getConversationType();
        if (type == YWConversationType.P2P) {
            YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversation.getConversationBody();
            IYWContact contact = conversationBody.getContact();
            userId = contact.getUserId();
        }
        return userId;
    }

    /**
     * Fetches one user's profile and passes the first profile's icon and nick to callback. Nothing
     * is called back on an error, on progress or on an empty result, and callback must not be null
     * once a profile arrives.
     */
    public static void loadProfile(String userId, final PairCallback callback) {
        List<String> userids = new ArrayList<>();
        userids.add(userId);
        UserManager.getInstance().imKit.getIMCore().getContactManager().fetchUserProfiles(userids, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                // result[0] is read as the list of profiles; a missing or empty list ends the call
                // here without a callback.
                if (result == null || result.length <= 0 || (List) result[0] == null || ((List) result[0]).size() == 0)
                    return;

                List<YWProfileInfo> profileInfos = (List<YWProfileInfo>) result[0];
                WmLogger.newLoggerWithTag("onItemUpdated").debug("update icon=" + profileInfos.get(0).icon + ", name=" + profileInfos.get(0).nick);
                callback.onResult(profileInfos.get(0).icon, profileInfos.get(0).nick);
            }

            @Override
            public void onError(int code, String info) {

            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

}
