/*
 * Shows the user's interest items as a paged list with pull-to-refresh and load-more, inside a
 * loading pager that switches between loading, error, empty and list views. onCreate builds the
 * views and then calls loadData(true). Refresh, load-more, the reload buttons and item deletion
 * all lead back into loadData, which reads the shared pageNum and loadingMore fields to build the
 * request and to decide how the reply is merged into interestItems. The adapter is built over
 * interestItems on the first non-empty reply; after that the list is changed in place and the
 * adapter is only notified. Tapping a row opens the detail screen as a plugin activity, passing
 * the item's id.
 */
package yzmg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.galnofen.ad.R;

import core.dl.internal.DLIntent;
import core.dl.internal.DLPluginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AdHttpRequest;
import unnamed.AdLoadListener;
import unnamed.AdSdkManager;
import unnamed.ApiUrls;
import unnamed.InterestAdapter;
import unnamed.RequestConfig;

import yzmg.base.BaseDLActivity;
import yzmg.bean.ADBean;
import yzmg.bean.InterestItemBean;
import yzmg.view.AllViewRefreshLayout;
import yzmg.view.LoadingPagerFrameLayout;
import yzmg.view.PullableListview;

/**
 * 兴趣自媒体
 */
public class InterestSellfActivity extends BaseDLActivity {

    private FrameLayout contentLayout;
    private LoadingPagerFrameLayout loadingLayout;
    private RelativeLayout titleLayout;
    private PullableListview listView;
    private AllViewRefreshLayout refreshLayout;
    private InterestAdapter adapter;
    /**
     * Rows gathered across pages. The list is cleared only on a refreshing load, and item clicks
     * read it by position, so its order must match the list view.
     */
    private List<InterestItemBean.Data> interestItems;
    /**
     * One-based page to request. Load-more raises it before the call, and a failure or an empty
     * last page lowers it again.
     */
    private int pageNum = 1;
    /**
     * Set only by onLoadMore. It tells the reply handlers to finish the load-more footer and, on
     * failure, to undo the page increment.
     */
    private boolean loadingMore = false;
    private int pageSize = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interste_self);
        interestItems = new ArrayList<>();
        initView();
        // The first load passes true, so the pager is not forced into its loading state here.
        loadData(true);
    }

    private void initView(){
        contentLayout = (FrameLayout) findViewById(R.id.fm_content);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        tintView(titleLayout);
        // Supplies one view for each pager state; the list view and refresh layout only exist once
        // the succeed view has been built.
        loadingLayout = new LoadingPagerFrameLayout(that) {
            @Override
            public View createLoadingView() {
                return View.inflate(InterestSellfActivity.this.that, R.layout.layout_loading, null);
            }

            @Override
            public View createErrorView() {
                View errorView = View.inflate(InterestSellfActivity.this.that, R.layout.layout_error, null);
                Button btn = (Button)errorView.findViewById(R.id.btn_reload);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reloads with freshing false, so the pager shows loading and pageNum
                        // keeps its current value.
                        setState(LoadingState.LOADING);
                        loadData(false);
                    }
                });
                return errorView;
            }

            @Override
            public View createEmptyView() {
                View emptyView = View.inflate(InterestSellfActivity.this.that, R.layout.layout_empty, null);
                Button btn = (Button)emptyView.findViewById(R.id.btn_reload);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setState(LoadingState.LOADING);
                        loadData(false);
                    }
                });
                return emptyView;
            }

            @Override
            public View createSucceedView() {
                View succeed = View.inflate(InterestSellfActivity.this.that, R.layout.layout_success_mostnew, null);
                // refreshLayout is assigned only here, so it stays null until the pager first
                // builds its succeed view.
                refreshLayout = (AllViewRefreshLayout) succeed.findViewById(R.id.all_layout_refresh);
                refreshLayout.setOnRefreshListener(new AllViewRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(AllViewRefreshLayout refreshLayout1) {
                        // Restarts at page 1 and passes true, so the reply replaces the current
                        // rows instead of being appended.
                        pageNum = 1;
                        loadData(true);
                    }

                    @Override
                    public void onLoadMore(AllViewRefreshLayout refreshLayout1) {
                        // With pageNum at 1, pulling up requests page 2. Passing false also puts
                        // the pager into its loading state.
                        pageNum++;
                        loadingMore =true;
                        loadData(false);
                    }
                });
                listView = (PullableListview) succeed.findViewById(R.id.plv);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes interestItems directly, which relies on the adapter
                        // showing that list in the same order.
                        InterestItemBean.Data data = interestItems.get(position);
                        DLIntent intent = new DLIntent((String)null, InterasteDetailActivity.class);
                        intent.putExtra("id", data.id);
                        DLPluginManager.getInstance(InterestSellfActivity.this.that).startPluginActivity(InterestSellfActivity.this.that, intent);
                    }
                });
                return succeed;
            }
        };
        contentLayout.addView(loadingLayout);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterestSellfActivity.this.finish();
            }
        });
    }

    /**
     * With freshing true, existing rows are replaced and the pull-to-refresh is ended. With false,
     * the loading page is shown first and replies are appended. The callback is set before the
     * request parameters are built and sent.
     */
    private void loadData(final boolean freshing){
        if (!freshing) {
            loadingLayout.setState(LoadingPagerFrameLayout.LoadingState.LOADING);
        }

        AdHttpRequest httpRequest = new AdHttpRequest(null);
        httpRequest.setCallback(new AdLoadListener() {
            @Override
            public void onAdLoaded(int currentRequestCount, ADBean data, RequestConfig config) {
            }

            @Override
            public void onSuccess(int currentRequestCount, String returnedData) {
                try {
                    // If the base class treats the reply as an expired login, the reply is dropped
                    // and no view state changes.
                    if (handleLoginExpired(returnedData)){
                        return;
                    }
                    InterestItemBean interestItemBean = JSON.parseObject(returnedData, InterestItemBean.class);
                    // SUCCEED is set before emptiness is checked; an empty merged list switches to
                    // EMPTY further down.
                    loadingLayout.setState(LoadingPagerFrameLayout.LoadingState.SUCCEED);
                    if (freshing){
                        // Clearing before the add below makes a refresh replace the list rather
                        // than append page 1 again.
                        interestItems.clear();
                        try {
                            refreshLayout.refresFinished(AllViewRefreshLayout.SUCCEED);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    if (loadingMore){
                        loadingMore = false;
                        // Example: a request for page 3 that returns no rows lowers pageNum back
                        // to 2 and tells the footer there is no more data.
                        if (interestItemBean.data == null || interestItemBean.data.size() ==0){//是最后一页的话
                            pageNum--;
                            refreshLayout.loadMoreFinished(AllViewRefreshLayout.SUCCEED, false);
                        } else {
                            refreshLayout.loadMoreFinished(AllViewRefreshLayout.SUCCEED, true);
                        }
                    }
                    if (interestItemBean.data != null) {
                        interestItems.addAll(interestItemBean.data);
                    }
                    // The check runs on the merged list, so an empty load-more page keeps the
                    // earlier rows visible.
                    if (interestItems.isEmpty()){
                        loadingLayout.setState(LoadingPagerFrameLayout.LoadingState.EMPTY);
                    } else {
                        if (adapter == null) {
                            adapter = new InterestAdapter(that, interestItems);
                            adapter.setDeleteListener(new InterestAdapter.OnItemDeleteListener() {
                                @Override
                                public void onDelete(int position) {
                                    // A deletion reloads from page 1 with the loading page shown.
                                    pageNum = 1;
                                    loadData(false);
                                }
                            });
                            adapter.setCanDelete(true);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }

                } catch (Exception e){
                    // Reached when parsing or updating the list throws.
                    e.printStackTrace();
                    if (loadingMore){
                        loadingMore = false;
                        // Undoes the load-more increment so the same page is requested again next
                        // time.
                        pageNum--;
                        refreshLayout.loadMoreFinished(AllViewRefreshLayout.SUCCEED, true);
                    }
                    // A non-refresh load shows the error page. A refresh only marks the
                    // pull-to-refresh as failed, so the current rows stay.
                    if (!freshing) {
                        loadingLayout.setState(LoadingPagerFrameLayout.LoadingState.ERROR);
                    } else {
                        try {
                            refreshLayout.refresFinished(AllViewRefreshLayout.FAIL);
                        } catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(int requestCount, Exception e, RequestConfig config) {
                // A failed load-more steps pageNum back and finishes the footer with more data
                // still allowed, so the user can pull again.
                if (loadingMore){
                    pageNum--;
                    loadingMore = false;
                    refreshLayout.loadMoreFinished(AllViewRefreshLayout.SUCCEED, true);
                    // The loaded items stay visible.
                } else if (!freshing || refreshLayout == null) {
                    loadingLayout.setState(LoadingPagerFrameLayout.LoadingState.ERROR);
                } else {
                    try {
                        refreshLayout.refresFinished(AllViewRefreshLayout.FAIL);
                    } catch (Exception e1){
                        e1.printStackTrace();
                    }
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        // A logged-in user is identified by token; otherwise the request carries the app key and
        // package name.
        if (AdSdkManager.getUserBean() != null && AdSdkManager.getUserBean().isLogin()) {
            params.put("token", AdSdkManager.getUserBean().getData().getToken());
        }else {
            params.put("appKey", AdSdkManager.getAppKey());
            params.put("apkName", AdSdkManager.getAppContext().getPackageName());
        }
        params.put("pageSize", "" + pageSize);
        // Sends the current pageNum, which callers have already set or incremented.
        params.put("page", "" + pageNum);
        httpRequest.getRequestWithParams(ApiUrls.getMyInterestUrl(), params);
    }
}
