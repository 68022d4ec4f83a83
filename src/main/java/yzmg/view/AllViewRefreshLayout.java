/*
 * Lays out three children stacked vertically (header, a pullable content view, footer) and shifts
 * all of them by pullDownY + pullUpY, so a drag slides the whole stack. dispatchTouchEvent turns
 * one-finger vertical drags into those offsets, scaled down by radio. It moves state through INIT,
 * RELEASE_TO_REFRESH or RELEASE_TO_LOAD, then REFRESHING or LOADING, and calls the listener when
 * the finger lifts. The rebound is animated by UpdateTimer, whose Timer thread posts ticks to
 * updateHandler; each tick shrinks the offset by MOVE_SPEED and requests layout until the offset
 * reaches its parked height or zero. Callers report the outcome with refresFinished or
 * loadMoreFinished, which show DONE for a second and then rebound, while refresh(Object) starts an
 * automatic pull after the target's next global layout.
 */
package yzmg.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.PullRefreshable;
import unnamed.WmLogger;

/***
 * 
 * @className: AllViewRefreshLayout
 * 
 * @description  注意包含多种View的一级视图，必须有的三个属性：
 *  1、第0个子view为header
 *  2、第1个子view为可以拉动的view
 *  3、第2个子view为FooterView
 */
public class AllViewRefreshLayout extends RelativeLayout {
	protected WmLogger logUtils;

	public WMRecycleviewRefreshHeadView headView;
	public WMRecycleviewRefreshFootView footView;

	private float downY;
	private float downX;
	private float lastY;
	/**
	 * 0 while a one-finger drag is tracked; a second pointer going down or up sets -1, so the next
	 * MOVE only resets it to 0 and updates lastY without moving the views.
	 */
	public int mEvents;
	private OnRefreshListener mListener;

	// 刷新成功
	public static final int SUCCEED = 0;
	// 刷新失败
	public static final int FAIL = 1;

	// 正在刷新
	public static final int REFRESHING = 2;
	// 松开刷新
	public static final int RELEASE_TO_REFRESH = 1;
	// 正在加载
	public static final int LOADING = 4;

	/**
	 * Footer pulled past loadMoreViewHeight; lifting the finger then enters LOADING. SUCCEED and
	 * FAIL are result codes for the finish methods, not states, although their values overlap.
	 */
	public static final int RELEASE_TO_LOAD = 3;

	/**
	 * Set one second after a finish call; the rebound then runs to zero and ends in INIT, because
	 * DONE is neither REFRESHING nor LOADING.
	 */
	public static final int DONE = 5;

	public static final int INIT = 0;

	// 当前刷新状态
	private int state = INIT;

	// 回弹定时器
	private UpdateTimer timer;
	/**
	 * Children and their heights are read only on the first onLayout, so they must already be in
	 * order 0, 1, 2 by then.
	 */
	public boolean hasLayout = false;
	// 刷新固定显示的高度
	public int refreHeadViewHeight = 200;

	/**
	 * The 200 default is replaced on first layout by the footer's measured height. It is both the
	 * threshold for RELEASE_TO_LOAD and where the footer stays during LOADING.
	 */
	public int loadMoreViewHeight = 200;

	/**
	 * Once a drag pushes the offset back past zero, one of these two flags turns the drag over to
	 * the other direction; each ACTION_DOWN resets both through releasePull.
	 */
	private boolean canPullDown = true;

	private boolean canPullUp = true;

	// 实时变化的pullDown的y轴距离
	public float pullDownY = 0;

	// 实时变化的pullUp的y轴距离
	private float pullUpY = 0;

	/**
	 * Divisor applied to finger movement, 2 at rest and recomputed on each MOVE as 2 +
	 * 2·tan(π/2·offset/height). With height 1000 and offset 500 it is 4, so a 40px finger move
	 * gives 10px.
	 */
	private float radio = 2;

	public View pullableView;// 可以为scrollview，gridview 等

	public View refreHeadView;// 刷新头部view

	public View loadMoreView;// 加载更多的head view

	// 回弹速度
	public float MOVE_SPEED = 8;

	/**
	 * True after a drag starts during REFRESHING or LOADING; while true, the rebound does not stop
	 * at the parked height. ACTION_UP clears it only when the offset is past that height.
	 */
	private boolean isTouch = false;

	/**
	 * Set by loadMoreFinished; while false, RELEASE_TO_LOAD is never entered and INIT leaves the
	 * footer as it is. Entering REFRESHING sets it back to true.
	 */
	public boolean hasMore = true;
	/****定时器***/
	Handler updateHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			// Tick step of 8 + 5·tan(π/2·offset/height). With height 1000 and offset 500 it is
			// 13px per tick, so far-out views return faster.
			MOVE_SPEED = (float) (8 + 5 * Math.tan(Math.PI / 2 / getMeasuredHeight() * (pullDownY + Math.abs(pullUpY))));
			// When no finger is down and a refreshing header (or loading footer) has come back to
			// its parked height, the offset is set to that height and the timer is cancelled, so
			// this is the last tick.
			if (!isTouch) {
				// 正在刷新，且没有完全停止时
				if (state == REFRESHING && pullDownY <= refreHeadViewHeight) {
					pullDownY = refreHeadViewHeight;
					timer.cancel();
				} else if (state == LOADING && -pullUpY <= loadMoreViewHeight) {
					// 正在加载，且没有完全停止时
					pullUpY = -loadMoreViewHeight;
					timer.cancel();
				}

			}

			// 刷新结束
			if (pullDownY > 0)
				pullDownY -= MOVE_SPEED;
			else if (pullUpY < 0)
				pullUpY += MOVE_SPEED;
			// An overshoot below zero ends the rebound. Resetting to INIT is skipped while a
			// refresh or load is pending, so the header keeps its refreshing look.
			if (pullDownY < 0) {
				// 已完成回弹
				pullDownY = 0;
				// 隐藏刷新头部
				if (state != REFRESHING && state != LOADING)
					changeState(INIT);
				timer.cancel();
			}

			if (pullUpY > 0) {
				// 已完成回弹
				pullUpY = 0;
				// 隐藏刷新头部
				if (state != REFRESHING && state != LOADING)
					changeState(INIT);
				timer.cancel();
			}

			// Also covers schedule() being called with nothing to rebound: the first tick stops
			// the timer.
			if (pullUpY == 0 && pullDownY == 0) {
				if (state != REFRESHING && state != LOADING)
					changeState(INIT);
				timer.cancel();
			}
			requestLayout();
		}
	};

	public AllViewRefreshLayout(Context context) {
		super(context);
		init();
	}

	public AllViewRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AllViewRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * updateHandler is already set here, because field initializers run after super() returns and
	 * before the constructor body.
	 */
	public void init() {
		timer = new UpdateTimer(updateHandler);
		logUtils = WmLogger.newLoggerFor(this);

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Else the rebound's Timer thread outlives the screen.
		timer.release();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (!hasLayout) {
			refreHeadView = getChildAt(0);
			pullableView = getChildAt(1);
			loadMoreView = getChildAt(2);
			hasLayout = true;
			initView();
			// Runs after measure, so these heights are real and replace the 200 defaults.
			refreHeadViewHeight=refreHeadView.getMeasuredHeight();
			loadMoreViewHeight=loadMoreView.getMeasuredHeight();
		}
		logUtils.error("zhangsan--onLayout  " + pullDownY + "  " + pullUpY);
		// The header's bottom edge sits at the offset. With pullDownY 120 and a header 200 tall,
		// it spans -80 to 120 and the content starts at 120. pullUpY is negative, so a footer pull
		// moves everything up.
		refreHeadView.layout(0, (int) (pullDownY + pullUpY) - refreHeadView.getMeasuredHeight(), refreHeadView.getMeasuredWidth(), (int) (pullDownY + pullUpY));
		pullableView.layout(0, (int) (pullDownY + pullUpY), pullableView.getMeasuredWidth(), (int) (pullDownY + pullUpY) + pullableView.getMeasuredHeight());

		loadMoreView.layout(0, (int) (pullDownY + pullUpY) + pullableView.getMeasuredHeight(), loadMoreView.getMeasuredWidth(), (int) (pullDownY + pullUpY) + pullableView.getMeasuredHeight()
				+ loadMoreView.getMeasuredHeight());
	}

	/**
	 * 初始化View桟 RefreshLayout实例
	 * 
	 */
	public void initView() {
		logUtils.debug("开始初始化head foot");
		if (refreHeadView instanceof WMRecycleviewRefreshHeadView) {
			headView = (WMRecycleviewRefreshHeadView) refreHeadView;
		}
		if (loadMoreView instanceof WMRecycleviewRefreshFootView) {
			footView = (WMRecycleviewRefreshFootView) loadMoreView;
		}
	}

	private void releasePull() {
		canPullDown = true;
		canPullUp = true;

	}
	/**
	 * False during an automatic refresh; touches then bypass the gesture logic and go straight to
	 * the children.
	 */
	private boolean canRefreshByHands=true;
	private UpdateTimer autoCancelTimer = null;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Log.e("canRefresh", canRefresh+"  ");
		if(!this.canRefreshByHands){
			super.dispatchTouchEvent(ev);
			return true;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			lastY = downY;
			downX = ev.getX();
			// A finger landing mid-rebound stops the animation at the current offset, and the drag
			// continues from there.
			timer.cancel();
			releasePull();
			mEvents = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// 过滤多点触碰
			mEvents = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mEvents == 0) {

				// Pulling down is tried first. pullableView must implement PullRefreshable, or
				// this cast throws.
				if (((PullRefreshable) pullableView).canPullDown() && canRefresh && canPullDown && state != LOADING) {
					// 可以下拉，正在加载的时候不能下拉
					// 对实际滑动距离做缩小，造成用力拉的感觉
					pullDownY = pullDownY + (ev.getY() - lastY) / radio;
					// Dragging back past zero locks out pull-down until the next ACTION_DOWN, so
					// later moves can only reach the pull-up branch.
					if (pullDownY < 0) {
						pullDownY = 0;
						canPullDown = false;
						canPullUp = true;
					}
					// Capping at the layout's height keeps the tan argument in radio and
					// MOVE_SPEED at or below π/2.
					if (pullDownY > getMeasuredHeight())
						pullDownY = getMeasuredHeight();
					if (state == REFRESHING) {
						// 正在刷新的时候触摸移动
						isTouch = true;
					}
					Log.e("zhangsan----------------", pullDownY + "  " + pullUpY);
				} else if (((PullRefreshable) pullableView).canPullUp() && canLoadMore && canPullUp && state != REFRESHING) {
					// 可以上拉，正在刷新的时候不能上拉
					pullUpY = pullUpY + (ev.getY() - lastY) / radio;

					if (pullUpY > 0) {
						pullUpY = 0;
						canPullDown = true;
						canPullUp = false;
					}
					if (pullUpY < -getMeasuredHeight())
						pullUpY = -getMeasuredHeight();

					if (state == LOADING) {
						// 正在加载的时候触摸移动
						isTouch = true;
					}
					Log.e("zhangsan", pullDownY + "  " + pullUpY);
				} else
					releasePull();

			} else
				mEvents = 0;

			lastY = ev.getY();
			// 根据下拉距离改变比例
			radio = (float) (2 + 2 * Math.tan(Math.PI / 2 / getMeasuredHeight() * (pullDownY + Math.abs(pullUpY))));
			requestLayout();

			// The thresholds are inclusive on both sides: at exactly the header height, INIT moves
			// up to RELEASE_TO_REFRESH and RELEASE_TO_REFRESH moves back down to INIT.
			if (pullDownY <= refreHeadViewHeight && state == RELEASE_TO_REFRESH) {
				//刷新头由 松手刷新变到 下拉刷新
				changeState(INIT);
			}
			if (pullDownY >= refreHeadViewHeight

			&& state == INIT) {
				//刷新头由 最初 下拉刷新变到 松手刷新
				changeState(RELEASE_TO_REFRESH);
			}
			if (-pullUpY <= loadMoreViewHeight && state == RELEASE_TO_LOAD) {
				//刷新头由 释放加载 变到 初始状态
				changeState(INIT);
			}
			if (-pullUpY >= loadMoreViewHeight && state == INIT && hasMore) {
				//刷新头由 初始状态 变到 释放加载
				changeState(RELEASE_TO_LOAD);
			}
			// 拉动超过一定距离后取消子view的事件
			if (pullDownY + Math.abs(pullUpY) > 8) {
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}

			Log.e("zhangsan+", pullDownY + "  " + pullUpY);

			break;
		case MotionEvent.ACTION_UP:
			if (pullDownY > refreHeadViewHeight ||

			-pullUpY > loadMoreViewHeight)
				// 正在刷新时往回弹
				isTouch = false;

			// Only a release in a RELEASE_ state starts work; the listener is called synchronously
			// from the touch event.
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				// 刷新操作
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}

			}
			// Every release schedules a rebound, to the parked height if work is pending and to
			// zero otherwise.
			hid();
			break;
		}
		Log.e("zhangsan", pullDownY + "  " + pullUpY);
		super.dispatchTouchEvent(ev);
		// Always returns true, so this layout keeps receiving the whole gesture whatever the
		// children return.
		return true;
	}

	/**
	 * 更改当前状态
	 * 
	 * @param to
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void changeState(int to) {
		// The footer reuses the header's codes: RELEASE_TO_LOAD shows as RELEASE_TO_REFRESH and
		// LOADING as INIT. headView and footView must be set, which initView only does when the
		// children have those types.
		state = to;
		switch (state) {
		case INIT:
			headView.setVisibility(View.VISIBLE);
			headView.setState(INIT);
			if (hasMore)
				footView.setState(INIT);

			break;
		case RELEASE_TO_REFRESH:
			headView.setState(RELEASE_TO_REFRESH);
			break;
		case REFRESHING:
			headView.setVisibility(View.VISIBLE);
			headView.setState(REFRESHING);
			hasMore = true;
			break;
		case RELEASE_TO_LOAD:
			footView.setState(RELEASE_TO_REFRESH);
			break;
		case LOADING:
			footView.setState(INIT);
			break;
		case DONE:
			headView.setState(WMRecycleviewRefreshHeadView.STATE_DONE);
			break;

		default:
			break;
		}
	}

	/**
	 * 刷新
	 * 
	 * @param refreshResult
	 *            0表示成功，1表示失败
	 */
	public void refresFinished(int refreshResult) {
		// Any other result code skips the header update, but DONE and the rebound are still
		// scheduled. new Handler() needs a Looper on the calling thread.
		logUtils.debug("刷新完成");
		switch (refreshResult) {
		case SUCCEED:
			headView.setSuccess(true);
			headView.setState(WMRecycleviewRefreshHeadView.STATE_DONE);
			break;
		case FAIL:
			headView.setSuccess(false);
			headView.setState(WMRecycleviewRefreshHeadView.STATE_DONE);
			break;
		default:
			break;
		}

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				changeState(DONE);
				hid();
			}
		}, 1000);

	}

	/****
	 * 隐藏headView
	 */
	public void hid() {
		// Ticks every 5 ms starting immediately, and replaces any rebound already running.
		timer.schedule(5);
	}

	/**
	 * 加载
	 * 
	 * @param refreshResult
	 *            0表示成功，1表示失败
	 */
	public void loadMoreFinished(int refreshResult, boolean hasMore) {
		this.hasMore = hasMore;
		switch (refreshResult) {
		case SUCCEED:

			footView.setSuccess(true, hasMore);
			footView.setState(WMRecycleviewRefreshFootView.STATE_DONE);
			break;
		case FAIL:
			footView.setSuccess(false, hasMore);
			footView.setState(WMRecycleviewRefreshFootView.STATE_DONE);
			break;
		default:
			break;
		}

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				changeState(DONE);
				hid();
			}
		}, 1000);

	}

	public interface OnRefreshListener {
		void onRefresh(AllViewRefreshLayout pullToRefreshLayout);

		void onLoadMore(AllViewRefreshLayout pullToRefreshLayout);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * One Timer thread per layout while it is in a window. schedule() replaces any running task, so
	 * only one rebound ticks at a time.
	 */
	class UpdateTimer {
		private Handler handler;
		private Timer scheduler;

		private TimerTickTask timerTask;

		public UpdateTimer(Handler handler) {
			this.handler = handler;
			this.scheduler = new Timer();
		}

		public void schedule(long timeDelay) {
			// release() ends the thread when the layout leaves its window; a new one starts here.
			if (scheduler == null) {
				scheduler = new Timer();
			}
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}

			timerTask = new TimerTickTask(handler);
			// A delay of 0 and a period of timeDelay ms, repeating until cancel or release.
			scheduler.schedule(timerTask, 0, timeDelay);
		}

		/**
		 * Stops only the task; the Timer thread stays alive for the next schedule.
		 */
		public void cancel() {

			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}

		}

		/**
		 * Ends the Timer thread; a later schedule() creates a new one.
		 */
		public void release() {
			cancel();
			if (scheduler != null) {
				scheduler.cancel();
				scheduler = null;
			}
		}

		class TimerTickTask extends TimerTask {
			private Handler handler;

			public TimerTickTask(Handler handler) {
				this.handler = handler;
			}

			@Override
			public void run() {
				handler.obtainMessage().sendToTarget();
			}
		}

	}

	/**
	 * Drives the automatic pull. Each message pushes the header down by the same tan-based speed
	 * and immediately queues the next message. Past 1.2 times the header height (240 for a 200px
	 * header), it snaps to the parked height, starts REFRESHING, calls onRefresh and gives touch
	 * handling back.
	 */
	Handler handlerAutoRefresh = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			float move_speed = (float) (8 + 5 * Math.tan(Math.PI / 2 / getMeasuredHeight() * (pullDownY + Math.abs(pullUpY))));
			pullDownY = move_speed + pullDownY;
			if (pullDownY > refreHeadViewHeight * 1.2f) {
				pullDownY = refreHeadViewHeight;
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(AllViewRefreshLayout.this);
				}
				canRefreshByHands=true;
				handlerAutoRefresh.removeMessages(1);
			} else {
				if (pullDownY > refreHeadViewHeight && state != RELEASE_TO_REFRESH) {
					changeState(RELEASE_TO_REFRESH);
				}
				requestLayout();
				handlerAutoRefresh.sendEmptyMessage(1);
			}
		};
	};

	/**
	 * Accepts an Activity (its decor view), a support Fragment (its view) or a View; anything else
	 * leaves rootView null, which addListener logs and ignores.
	 */
	public void refresh(Object target) {
		View rootView = null;
		if (target instanceof Activity) {
			rootView = ((Activity) target).getWindow().getDecorView();
		} else if (target instanceof Fragment) {
			rootView = ((Fragment) target).getView();
		} else if (target instanceof View) {
			rootView = (View) target;
		}
		addListener(rootView);
	}

	private void addListener(View rootView) {
		if (rootView == null) {
			Log.d("zhangsan", "rootView cant be use null");
			return;
		}
		// Waits for the next global layout so that onLayout has already captured pullableView and
		// the header height.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed on its first call, so each refresh(Object) triggers at most one
				// automatic refresh.
				rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				AllViewRefreshLayout.this.refresh();
			}
		});

	}

	/**
	 * Starts only from INIT, with DONE first reset to INIT; during a drag, refresh or load nothing
	 * happens.
	 */
	private void refresh() {
		if (((PullRefreshable) pullableView).canPullDown() && canRefresh) {
			if (state == DONE) {
				changeState(INIT);
			}
			if (state == INIT) {
				// 自动下拉刷新，期间不响应手势
				canRefreshByHands=false;
				handlerAutoRefresh.sendEmptyMessage(1);
			}
		} else {
			Log.d("zhangsan", pullableView.getClass().getSimpleName() + " cant be use pulldown to refresh");
		}
	}

	// 是否能下拉刷新
	private boolean canRefresh = true;
	private boolean canLoadMore = true;

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

}
