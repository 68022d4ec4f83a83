/*
 * Shows the logged-in user's IM conversations in a pager that switches between loading, error,
 * empty and list views. onCreateView builds the page, registers with EventBus and calls
 * loadConversations(false). The reload buttons and pull-down refresh call it again.
 * loadConversations checks login, gets the conversation service, binds a new ConversationAdapter
 * with tap and long-press handlers, and registers a conversation listener that refetches the list
 * on updates. A long press stores selectedPosition and opens a delete and set-top popup that acts
 * on that row. onDestroy removes the listener and EventBus registration, and Point events or a
 * failed login check in onActivityResult clear the shared list.
 */
package yzmg.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.galnofen.ad.R;

import de.greenrobot.event.EventBus;

import java.util.List;

import unnamed.AdSdkManager;
import unnamed.ActionItem;
import unnamed.BaseFragment;
import unnamed.ConversationAdapter;
import unnamed.ImContactUtils;
import unnamed.TrackMenuPopup;
import unnamed.UserManager;
import unnamed.WmLogger;

import yzmg.view.AllViewRefreshLayout;
import yzmg.view.LoadingPagerFrameLayout;
import yzmg.view.PullableListview;

public class MessageFragment extends BaseFragment {


    /**
     * Root view returned by onCreateView and by getRootView.
     */
    private View contentView;
    private FrameLayout contentLayout;
    private PullableListview listView;
    private ConversationAdapter adapter;
    private View titleBar;

    /**
     * The list currently shown. The tap, long-press and popup handlers read it, and every load or
     * update replaces it, so positions index whatever list is current when the event happens.
     */
    private List<YWConversation> conversations;
    private LoadingPagerFrameLayout loadingLayout;
    private IYWConversationService conversationService;
    private View titleView;
    private ActionItem deleteAction;
    private ActionItem topAction;
    /**
     * 长按删除pop
     */
    protected TrackMenuPopup quickAction = null;
    /**
     * Position of the last long-pressed row. The popup handler deletes or toggles top on this row
     * rather than on its own pos argument.
     */
    private int selectedPosition =0;
    private AllViewRefreshLayout refreshLayout;
    private boolean loading = false;
    /** The one listener this page has on the conversation service. */
    private IYWConversationListener conversationListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated before the findView calls below; getRootView returns this view.
        contentView = View.inflate(getActivity(), R.layout.fragment_most_hot, null);
        titleView = findView(R.id.message_title);
        titleView.setVisibility(View.VISIBLE);

        titleBar = findView(R.id.rl_title);
        setBackgroundTheme(titleBar);

        initLoadingLayout();
        // Guarded because EventBus rejects a second registration of the same subscriber, which a
        // repeated onCreateView would attempt.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The pager starts in LOADING. loadConversations then moves it to SUCCEED or EMPTY, or
        // leaves it unchanged when no user is logged in.
        loadingLayout.setState(LoadingPagerFrameLayout.LoadingState.LOADING);
        loadConversations(false);
        return contentView;
    }

    private void initLoadingLayout() {
        contentLayout = (FrameLayout) findView(R.id.fm_content);
        // Anonymous pager that supplies one view per state. listView and refreshLayout are
        // assigned only in createSucceedView, so code that touches them expects the success view
        // to exist.
        loadingLayout = new LoadingPagerFrameLayout(getActivity()) {

            @Override
            public View createLoadingView() {
                View view = View.inflate(getActivity(), R.layout.layout_loading, null);
                return view;
            }

            @Override
            public View createErrorView() {
                View view = View.inflate(getActivity(), R.layout.layout_error, null);
                Button btnReload = (Button) view.findViewById(R.id.btn_reload);
                btnReload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry path: show LOADING, then load as a non-refresh so refreshLayout is
                        // not touched.
                        setState(LoadingState.LOADING);
                        loadConversations(false);
                    }
                });
                return view;
            }

            @Override
            public View createEmptyView() {
                View view = View.inflate(getActivity(), R.layout.layout_empty, null);
                Button btnReload = (Button) view.findViewById(R.id.btn_reload);
                btnReload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same retry as the error view, used when the list came back empty or the
                        // service lookup failed.
                        setState(LoadingState.LOADING);
                        loadConversations(false);
                    }
                });
                return view;
            }

            @Override
            public View createSucceedView() {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View view = inflater.inflate(R.layout.message_layout, null);
                listView = (PullableListview) view.findViewById(R.id.message_list);
                refreshLayout = (AllViewRefreshLayout) view.findViewById(R.id.all_layout_refresh);
                // Only pull-down is enabled, so onLoadMore below stays empty.
                refreshLayout.setCanLoadMore(false);
                refreshLayout.setCanRefresh(true);
                refreshLayout.setOnRefreshListener(new AllViewRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(AllViewRefreshLayout view) {
                        // Passing true makes loadConversations close the refresh indicator with
                        // SUCCEED or FAIL.
                        loadConversations(true);
                    }

                    @Override
                    public void onLoadMore(AllViewRefreshLayout view) {

                    }
                });

                return view;
            }
        };
        contentLayout.addView(loadingLayout);
    }



    private void initQuickAction() {
        // Every loadConversations call builds a fresh popup, replacing the previous one and its
        // two items.
        quickAction = new TrackMenuPopup(getActivity(), 0);
        // onItemClick branches on ids 1 and 2, so any new item needs its own id and branch.
        deleteAction = new ActionItem(1, "删除", null, getActivity());
        deleteAction.setTitle("删除");
        topAction = new ActionItem(2, "置顶", null, getActivity());
        deleteAction.setIcon(null);
        topAction.setIcon(null);
        quickAction.addTrack(deleteAction);
        quickAction.addTrack(topAction);
        quickAction
                .setItemClickListener(new TrackMenuPopup.ItemClickListener() {
                    @Override
                    public void onItemClick(TrackMenuPopup source, int actionId, int pos) {
                        if (actionId == 1) {
                            // Deletes the conversation at selectedPosition through the service.
                            // Nothing here edits conversations or the adapter directly.
                            ImContactUtils.getConversationService().deleteConversation(conversations.get(selectedPosition));
                        } else if (actionId == 2) {
                            YWConversation conversation = conversations.get(selectedPosition);
                            // Toggles the state: a topped conversation is untopped, and any other
                            // is set on top.
                            if (conversation.isTop()) {
                                Log.d("mItemClickQuickAction","istop:true");
                                ImContactUtils.getConversationService().removeTopConversation(conversation);
                            } else {
                                Log.d("mItemClickQuickAction","istopfalse");
                                 ImContactUtils.getConversationService().setTopConversation(conversation);
                            }
                        }

                        // The popup is dismissed after either action, and also for any other id.
                        quickAction.dismissWithAnimation();
                    }
                });
    }

    /**
     * 加载会话列表
     */
    public void loadConversations(final boolean isRefresh) {
        // Runs on every load, so each load also rebuilds the popup that the long-press handler
        // below shows.
        initQuickAction();
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes the conversations field as it is when the tap happens, and the peer id
                // taken from it opens the chat.
                String userId=ImContactUtils.getPeerUserId(conversations.get(i));
                UserManager.getInstance().openChat(getActivity(), userId);
            }
        };

        AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Recorded for the popup handler, which reads it when an item is chosen.
                selectedPosition = position;
                if (conversations.get(position).isTop()) {
                    Log.d("mItemClickQuickAction","istop:true");
                    // The second item's title follows the row's current state: cancel top for a
                    // topped row, set top otherwise.
                    topAction.setTitle("取消置顶");
                } else {
                    Log.d("mItemClickQuickAction","istop:false");
                    topAction.setTitle("置顶");
                }
                quickAction.showAt(view);
                // Returning true consumes the long press, so the row's tap listener does not also
                // fire.
                return true;

            }
        };

        // Logged-in users continue past this empty branch. Otherwise only a pending refresh is
        // finished as FAIL, and the method returns before the service, the list or the listener
        // are touched.
        if (AdSdkManager.getUserBean() != null && AdSdkManager.getUserBean().isLogin()) {
        } else {
            if (isRefresh) {
                refreshLayout.refresFinished(AllViewRefreshLayout.FAIL);
            }
            return;
        }
        try {
            // A failure here shows the EMPTY view with its reload button and ends any refresh as
            // FAIL.
            conversationService = ImContactUtils.getConversationService();
        } catch (Exception e) {
            e.printStackTrace();
            loadingLayout.setState(LoadingPagerFrameLayout.LoadingState.EMPTY);
            if (isRefresh) {
                refreshLayout.refresFinished(AllViewRefreshLayout.FAIL);
            }
            return;
        }

        conversations = ImContactUtils.getConversationList2();
        // Null and zero-size lists are both treated as EMPTY. For example, a user with 0
        // conversations sees the empty view, and a refresh ends as FAIL.
        if (conversations != null && conversations.size() != 0) {
            // SUCCEED is set before listView is used on the next lines; listView is assigned only
            // when the success view is created.
            loadingLayout.setState(LoadingPagerFrameLayout.LoadingState.SUCCEED);
            // Each successful load binds a new adapter over the newly fetched list.
            adapter = new ConversationAdapter(getActivity(), conversations);
            listView.setAdapter(adapter);
            if (isRefresh) {
                try {
                    // Finishing the refresh is wrapped so that an exception there does not skip
                    // binding the tap handlers below.
                    refreshLayout.refresFinished(AllViewRefreshLayout.SUCCEED);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            listView.setOnItemClickListener(onItemClickListener);
            listView.setOnItemLongClickListener(onItemLongClickListener);
        } else {
            loadingLayout.setState(LoadingPagerFrameLayout.LoadingState.EMPTY);
            if (isRefresh) {
                try {
                    refreshLayout.refresFinished(AllViewRefreshLayout.FAIL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // Runs when the service reports a change. It forces SUCCEED if the pager shows another
        // state and refetches the list. If no adapter exists yet, for example because the first
        // load was empty, it binds a new adapter plus handlers; otherwise it only asks the
        // existing adapter to reload.
        IYWConversationListener listener=new IYWConversationListener() {
            @Override
            public void onItemUpdated() {
                // getmState returns an int, so the enum is compared through getValue.
                if(loadingLayout.getmState()!= LoadingPagerFrameLayout.LoadingState.SUCCEED.getValue()){
                    loadingLayout.setState(LoadingPagerFrameLayout.LoadingState.SUCCEED);
                }
                WmLogger.newLoggerWithTag("onItemUpdated").debug("update");

                conversations = ImContactUtils.getConversationList2();
                if (adapter == null) {
                    adapter = new ConversationAdapter(getActivity(), conversations);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(onItemClickListener);
                    listView.setOnItemLongClickListener(onItemLongClickListener);
                } else {
                    adapter.notifyDataSetChangedWithAsyncLoad(); }
            }
        };

        // The previous load's listener is replaced, so only one is ever registered.
        if (conversationListener != null) {
            conversationService.removeConversationListener(conversationListener);
        }
        conversationListener = listener;
        conversationService.addConversationListener(listener);



    }

    @Override
    public View getRootView() {
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both are null when no load got past the login check.
        if (conversationService != null && conversationListener != null) {
            conversationService.removeConversationListener(conversationListener);
        }
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus delivers Point events here on the main thread. Any Point whose x is not 1 empties
     * the list and refreshes the adapter, while x == 1 is ignored.
     */
    public void onEventMainThread(Point point) {
        if (point.x != 1) {
            if (conversations!=null) {
                conversations.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the list when the user bean, its data or the data's isLogin flag says no one is
        // logged in. This reads getData().isLogin, unlike the isLogin() call in loadConversations.
        if (AdSdkManager.getUserBean()==null|| AdSdkManager.getUserBean().getData() == null || !AdSdkManager.getUserBean().getData().isLogin) {
            if (conversations!=null) {
                conversations.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void setTitleBarColor(String color) {
        try {
            // Color.parseColor throws on an unrecognized string such as "blue2", and the catch
            // leaves the bar's color unchanged; "#3F51B5" succeeds.
            titleBar.setBackgroundColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
