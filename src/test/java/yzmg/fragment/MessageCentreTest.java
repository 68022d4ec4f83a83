package yzmg.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.YWContactService;
import com.alibaba.mobileim.conversation.LocalConversationService;
import com.galnofen.ad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.UserManager;
import yzmg.activity.CommunityTestSupport;
import yzmg.activity.MessageFragmentActivity;
import yzmg.view.AllViewRefreshLayout;
import yzmg.view.LoadingPagerFrameLayout;

/**
 * The message centre from MessageFragmentActivity: its states, the conversations of the signed-in
 * user (put in through the chat service stand-in) with badges, opening a chat, delete and pin from
 * the long-press bubble, refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest extends CommunityTestSupport {

    private static MessageFragment fragment(MessageFragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                return (MessageFragment) f;
            }
        }
        throw new AssertionError("no MessageFragment");
    }

    private static LoadingPagerFrameLayout pager(MessageFragmentActivity a) {
        return (LoadingPagerFrameLayout) ((ViewGroup) fragment(a).getView().findViewById(R.id.fm_content)).getChildAt(0);
    }

    private static int state(MessageFragmentActivity a) {
        return pager(a).getmState();
    }

    private static LocalConversationService service() {
        return (LocalConversationService) UserManager.getInstance().imKit.getConversationService();
    }

    private static int listeners() throws Exception {
        Field f = LocalConversationService.class.getDeclaredField("listeners");
        f.setAccessible(true);
        return ((List<?>) f.get(service())).size();
    }

    private static void clickBubble(int index) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView().findViewById(R.id.tracks)).getChildAt(index).performClick();
    }

    @Test
    public void statesFollowTheLoginAndTheConversations() throws Exception {
        // logged out: the page keeps loading
        MessageFragmentActivity out = Robolectric.buildActivity(MessageFragmentActivity.class).setup().get();
        assertEquals(LoadingPagerFrameLayout.LoadingState.LOADING.getValue(), state(out));
        assertEquals(View.VISIBLE, pager(out).getmLoadingView().getVisibility());

        // logged in without conversations: empty, its button loads again
        login("13900000031");
        MessageFragmentActivity a = Robolectric.buildActivity(MessageFragmentActivity.class).setup().get();
        assertEquals(LoadingPagerFrameLayout.LoadingState.EMPTY.getValue(), state(a));
        pager(a).getmEmptyView().findViewById(R.id.btn_reload).performClick();
        assertEquals(LoadingPagerFrameLayout.LoadingState.EMPTY.getValue(), state(a));

        // the first message shows the list
        service().receiveMessage("peer-a", "你好", 0);
        idle();
        assertEquals(LoadingPagerFrameLayout.LoadingState.SUCCEED.getValue(), state(a));
        ListView list = (ListView) fragment(a).getView().findViewById(R.id.message_list);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void conversationsShowBadgesOpenChatsAndArePinnedAndDeleted() throws Exception {
        login("13900000032");
        YWContactService.setProfile("peer-b", "小蓝", null);
        service().receiveMessage("peer-b", "在吗", 0);
        for (int i = 0; i < 120; i++) {
            service().receiveMessage("peer-c", "第" + i + "条", 0);
        }
        service().receiveMessage("peer-d", "photo", 1);
        MessageFragmentActivity a = Robolectric.buildActivity(MessageFragmentActivity.class).setup().get();
        ListView list = (ListView) fragment(a).getView().findViewById(R.id.message_list);
        assertEquals(3, list.getAdapter().getCount());
        View photo = list.getAdapter().getView(0, null, list);
        assertEquals("[图片]", ((TextView) photo.findViewById(R.id.conver_msg)).getText().toString());
        View many = list.getAdapter().getView(1, null, list);
        assertEquals("99+", ((TextView) many.findViewById(R.id.un_redCount)).getText().toString());
        View named = list.getAdapter().getView(2, null, list);
        assertEquals("小蓝", ((TextView) named.findViewById(R.id.conver_name)).getText().toString());
        assertEquals("1", ((TextView) named.findViewById(R.id.un_redCount)).getText().toString());

        // a tap opens the chat, which reads the messages
        clickRow(list, 2);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(YWIMKit.ACTION_CHATTING, chat.getAction());
        assertEquals("peer-b", chat.getStringExtra(YWIMKit.EXTRA_USER_ID));
        idle();
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.un_redCount).getVisibility());

        // pin the last row to the top, unpin it, delete another
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 2, 2);
        clickBubble(1);
        idle();
        assertTrue(service().getConversationList().get(0).isTop());
        assertEquals("小蓝", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.conver_name)).getText().toString());
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        clickBubble(1);
        idle();
        assertFalse(service().getConversationList().get(0).isTop());
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        clickBubble(0);
        idle();
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void refreshKeepsOneListenerAndLeavingRemovesIt() throws Exception {
        login("13900000033");
        service().receiveMessage("peer-e", "hi", 0);
        ActivityController<MessageFragmentActivity> controller = Robolectric.buildActivity(MessageFragmentActivity.class).setup();
        AllViewRefreshLayout refresh = (AllViewRefreshLayout) fragment(controller.get()).getView().findViewById(R.id.all_layout_refresh);
        for (int i = 0; i < 3; i++) {
            pull(refresh, true);
            idle();
        }
        assertEquals(1, listeners());
        service().receiveMessage("peer-f", "new", 0);
        idle();
        ListView list = (ListView) fragment(controller.get()).getView().findViewById(R.id.message_list);
        assertEquals(2, list.getAdapter().getCount());
        controller.pause().stop().destroy();
        assertEquals(0, listeners());
    }

    @Test
    public void refreshAfterLoggingOutSpringsBack() throws Exception {
        login("13900000034");
        service().receiveMessage("peer-g", "hi", 0);
        MessageFragmentActivity a = Robolectric.buildActivity(MessageFragmentActivity.class).setup().get();
        AllViewRefreshLayout refresh = (AllViewRefreshLayout) fragment(a).getView().findViewById(R.id.all_layout_refresh);
        UserManager.getInstance().logout();
        pull(refresh, true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        settled(refresh);
    }
}
