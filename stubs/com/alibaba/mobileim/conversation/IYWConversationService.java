package com.alibaba.mobileim.conversation;

import java.util.List;

/**
 * Stand-in for the IM chat service's conversation service (com.alibaba.mobileim.conversation).
 * Plain stand-in; the in-memory one is LocalConversationService.
 */
public interface IYWConversationService {

    List<YWConversation> getConversationList();

    void deleteConversation(YWConversation conversation);

    void setTopConversation(YWConversation conversation);

    void removeTopConversation(YWConversation conversation);

    void addConversationListener(IYWConversationListener listener);

    void removeConversationListener(IYWConversationListener listener);
}
