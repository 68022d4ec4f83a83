/*
 * An abstract FrameLayout that stacks subclass-supplied loading, error and empty views plus a
 * lazily built success view, and shows them by an integer state code. The constructor creates and
 * adds the first three, then posts refreshViews to the UI thread through the Activity that the
 * Context must be. The setXxxView methods swap in a replacement view and post another refresh.
 * state is private and is assigned only in initViews here, so refreshViews reads 0 and shows the
 * loading view while hiding the rest.
 */
package yzmg.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import unnamed.StatusBarUtils;

/**
 * 加载界面
 */
public abstract class MyLoadingPager extends FrameLayout {
	
	private int state =0; //0 未知	1 加载	3读取错误 4 空  5 加载成功 6 强制刷新
	private Context context;
	private  View loadingView; //加载界面
	private  View errorView;//加载的错误界面
	private View emptyView;//空的界面
	private View successView;//成功界面
	public MyLoadingPager(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	//初始化
	private void initViews(){
		// Runs inside the constructor, so each create method executes before the subclass
		// constructor body; a null return simply leaves that view out.
		state  = 0;
		 loadingView = createLoadingView();
		 if(loadingView!=null){
			 addView(loadingView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		 }
		 errorView = createErrorView();
		 if(errorView!=null){
			 addView(errorView,new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		 }
		 emptyView = createEmptyView();
		 if(emptyView!=null){
			 addView(emptyView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		 }
		 postRefresh();
	}
	//主线程运行刷新
	private void postRefresh(){
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				refreshViews();
				
			}
		});
	}
	//更新所有状态信息
	private void refreshViews() {
		// Hidden views use INVISIBLE, so they keep their space in the frame; loading shows for
		// codes 0 and 1, error for 3 and empty for 4.
		if(loadingView!=null){
			loadingView.setVisibility(state==0||state==1?VISIBLE:INVISIBLE);
		}
		if(errorView!=null){
			errorView.setVisibility(state==3?VISIBLE:INVISIBLE);
		}
		if(emptyView!=null){
			emptyView.setVisibility(state==4?VISIBLE:INVISIBLE);
		}
		// Code 5 builds the success view only once, while code 6 discards any existing one and
		// rebuilds it from createSucceedView on every refresh.
		if(state==5 ){
			if(successView==null){
				successView = createSucceedView();
				addView(successView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		if(state==6){
			if(successView!=null){
				  removeView(successView);
			}
			successView = createSucceedView();
			addView(successView,new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if(successView!=null){
			successView.setVisibility((state==5||state==6)?VISIBLE:INVISIBLE);
		}
	}
	//你可以在你初始之后，再去创建不同的界面
		public void setErrorView(View view) {
			// The old error view is detached and the new one added before the field is replaced,
			// keeping a single error view in the frame.
			attachView(view, errorView);
			errorView = view;
			postRefresh();
		}
	    /**
	     * 把你设置的界面附加到此界面中
	     * @param view
	     */
		public void setEmptyView(View view) {
		   attachView(view,emptyView);
		   emptyView = view;
		   postRefresh();
		}
		public void setLoadingView(View view) {
			attachView(view, loadingView);
			loadingView = view;
			postRefresh();
			
		}
		public void setSuccessView(View view) {
			attachView(view, successView);
			successView = view;
			postRefresh();
		}
		/**
		 * A null view throws IllegalArgumentException before the frame changes; otherwise both
		 * views go through StatusBarUtils.removeFromParent and the new one is added last with
		 * default frame params, so it draws above earlier children.
		 */
		private void attachView(View view,View destion){
		
			if(view==null){
				throw new IllegalArgumentException("要设置的View can not be null");
			}
			StatusBarUtils.removeFromParent(view);
			StatusBarUtils.removeFromParent(destion);
			addView(view);
		}
		
		/*****************一下是子类必须实现的接口********************************************/
		/**
		 * 创建加载界面的view,由子类实现
		 */
		public abstract View createLoadingView();
		/**
		 * 创建错误界面的view，由子类实现
		 * @return
		 */
		public abstract View createErrorView();
		/**
		 * 创建空的界面的view,由子类实现
		 */
		public abstract View createEmptyView();
		/**
		 * 创建成功的界面View,由子类来实现
		 */
		public abstract View createSucceedView();
		/**
		 * These may return null when a create method returned null; the success view stays null
		 * until a refresh with code 5 or 6.
		 */
		public View getmLoadingView() {
			return loadingView;
		}
		public View getmErrorView() {
			return errorView;
		}
		public View getmEmptyView() {
			return emptyView;
		}
		public View getmSucceedView() {
			return successView;
		}

}
