package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.contact.YWContactService;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.LocalConversationService;
import com.alibaba.mobileim.login.YWLoginService;

/**
 * Stand-in for the IM chat service's kit of one user (com.alibaba.mobileim). Plain stand-in: the
 * service is not rebuilt; conversations and messages live in memory (LocalConversationService).
 */
public class YWIMKit {

    /** Action of the intent that opens a chat; the chat screen itself is the service's, not here. */
    public static final String ACTION_CHATTING = "com.alibaba.mobileim.action.CHATTING";
    public static final String EXTRA_USER_ID = "extraUserId";
    public static final String EXTRA_APP_KEY = "extraAppKey";

    private final YWIMCore imCore;
    private final LocalConversationService conversationService = new LocalConversationService();
    private final YWContactService contactService = new YWContactService();
    private final YWLoginService loginService;

    YWIMKit(String userId, String appKey) {
        this.imCore = new YWIMCore(appKey);
        this.loginService = new YWLoginService(userId);
    }

    public IYWConversationService getConversationService() {
        return conversationService;
    }

    public YWContactService getContactService() {
        return contactService;
    }

    public YWIMCore getIMCore() {
        return imCore;
    }

    public YWLoginService getLoginService() {
        return loginService;
    }

    /** Intent of the chat with userId; opening the chat reads its conversation (unread to 0). */
    public Intent getChattingActivityIntent(String userId, String appKey) {
        Intent intent = new Intent(ACTION_CHATTING);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_APP_KEY, appKey);
        conversationService.markRead(userId);
        return intent;
    }
}
