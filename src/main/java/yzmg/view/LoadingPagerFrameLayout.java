/*
 * An abstract FrameLayout that stacks loading, error, empty and success views and shows one of
 * them according to an integer state code. The constructor asks the subclass for the first three
 * views and adds them at full size; the success view is built only once the state becomes 5 or 6.
 * setState and the setXxxView methods change the state or swap a view, then post refreshViews to
 * the UI thread through the Activity, and refreshViews reads the shared state field to set each
 * view's visibility. The Context passed in must be an Activity, or the cast in postRefresh fails.
 */
package yzmg.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import unnamed.StatusBarUtils;

public  abstract class LoadingPagerFrameLayout extends FrameLayout{
	
	/**
	 * These numbers are the codes kept in state and tested in refreshViews; code 0 appears only
	 * before the first setState call, because setState always ends with one of these values.
	 */
	public enum LoadingState{
		ERROR(3),EMPTY(4),SUCCEED(5),FORCEUPDATE(6),LOADING(1);
		int value = 0;
		private LoadingState(int value){
			this.value = value;
		}
		public int getValue(){
			return value;
		}
	}
    
	/**
	 * Returns the raw int code, not the enum, so callers compare it with the numbers listed beside
	 * state.
	 */
	public int getmState() {
		return state;
	}

	private int state =0; //0 未知	1 加载	3读取错误 4 空  5 加载成功 6 强制刷新
	private Context context;
	private  View loadingView; //加载界面
	private  View errorView;//加载的错误界面
	private View emptyView;//空的界面
	private View successView;//成功界面
	
	public LoadingPagerFrameLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	//初始化
	private void initViews(){
		// Runs from the constructor, so the subclass create methods execute before the subclass
		// constructor body has set its fields; a create method that returns null simply leaves
		// that view out.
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
		 // When the UI thread runs this refresh, state is 0, so the loading view shows and the
		 // others are hidden.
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
		// Hidden views use INVISIBLE rather than GONE, so they keep their space in the frame;
		// loading shows for codes 0 and 1, error only for 3, empty only for 4.
		if(loadingView!=null){
			loadingView.setVisibility(state==0||state==1?VISIBLE:INVISIBLE);
		}
		if(errorView!=null){
			errorView.setVisibility(state==3?VISIBLE:INVISIBLE);
		}
		if(emptyView!=null){
			emptyView.setVisibility(state==4?VISIBLE:INVISIBLE);
		}
		
		// Code 5 builds the success view once and reuses it on later refreshes, whereas code 6
		// below always removes the old one and builds a fresh one, so each FORCEUPDATE rebuilds
		// the content from createSucceedView.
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
	
	/**子类可以通过此方法,修改界面
	 * 更新界面的状态
	 * @param	loadingState 新的UI状态
	 */
	public synchronized void setState(LoadingState loadingState){
		// The steps below end by reassigning the enum's value, so state always equals it; for
		// example ERROR goes 3, then 0, then 1, then back to 3.
		state = loadingState.getValue();
		if(state==3||state==4||state==6){
			state=0;
		}
		if(state==0){
			state =1;
			state=loadingState.getValue();
		}
		// The synchronized lock covers only the field write; the visibility change runs later on
		// the UI thread and reads whatever state holds at that moment.
		postRefresh();
	}
	//你可以在你初始之后，再去创建不同的界面
		public void setErrorView(View view) {
			// attachView adds the new view and detaches the old one before the field is
			// overwritten, so only one view per role stays in the frame.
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
		 * A null view throws IllegalArgumentException before anything changes; otherwise both
		 * views are passed to StatusBarUtils.removeFromParent and the new one is added last with
		 * the frame's default layout params, so it draws above earlier children.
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
		 * These may return null when the matching create method returned null; the success view
		 * stays null until a refresh with code 5 or 6.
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
