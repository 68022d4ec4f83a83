/*
 * Creates ad views, with one static method per view class. Each method logs a debug line, then
 * builds a new view from the given Context. Every call returns a fresh view that is not yet
 * attached to any layout. Nothing is reused between calls, so the caller owns adding the view to a
 * parent and dropping it afterwards.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import yzmg.view.ChaPingGuangGaoLinearLayoutView;
import yzmg.view.HengFuGuangGaoLinearLayoutView;
import yzmg.view.KaipingAdLinearLayoutView;
import yzmg.view.LeftImgLinearLayoutView;
import yzmg.view.LeftTextLinearLayoutView;
import yzmg.view.PiaoFuGuangGaoLinearLayoutView;
import yzmg.view.TopImgLinearLayoutView;
import yzmg.view.TopTextLinearLayoutView;

/**
 * 广告视图工厂
 */
public class AdViewFactory {
	/**
	 * The Context goes straight to the view constructor, and the view keeps it for its lifetime.
	 * Passing an Activity therefore ties the view to that Activity.
	 */
	public static HengFuGuangGaoLinearLayoutView createHengFuView(Context context){
		// A logger is fetched on each call rather than kept in a field, so logging costs one
		// lookup per created view.
		WmLogger.newLoggerForClass(AdViewFactory.class).debug("begin CreateHengFuView");
		HengFuGuangGaoLinearLayoutView addView = new HengFuGuangGaoLinearLayoutView(context);
		return addView;
	}
	
	public static ChaPingGuangGaoLinearLayoutView createChaPingView(Context context){
		WmLogger.newLoggerForClass(AdViewFactory.class).debug("begin CreatePiaoFuView");
		ChaPingGuangGaoLinearLayoutView addView = new ChaPingGuangGaoLinearLayoutView(context);
		return addView;
	}
	
	public static PiaoFuGuangGaoLinearLayoutView createPiaoFuView(Context context){
		WmLogger.newLoggerForClass(AdViewFactory.class).debug("begin CreatePiaoFuView");
		PiaoFuGuangGaoLinearLayoutView addView = new PiaoFuGuangGaoLinearLayoutView(context);
		return addView;
	}
	
	/**
	 * Same pattern as the other creators: log, construct with the caller's Context, return. No
	 * state is shared between the methods, so they can be called in any order.
	 */
	public static KaipingAdLinearLayoutView createKaipingView(Context context){
		WmLogger.newLoggerForClass(AdViewFactory.class).debug("begin createKaipingView");
		KaipingAdLinearLayoutView addView = new KaipingAdLinearLayoutView(context);
		return addView;
	}
	
	public static TopImgLinearLayoutView createTopImgView(Context context){
		WmLogger.newLoggerForClass(AdViewFactory.class).debug("begin CreateTopTuView");
		TopImgLinearLayoutView  addView = new TopImgLinearLayoutView(context);
		return addView;
	}
	
	public static TopTextLinearLayoutView createTopTextView(Context context){
		WmLogger.newLoggerForClass(AdViewFactory.class).debug("begin CreateTopTextView");
		TopTextLinearLayoutView addView = new TopTextLinearLayoutView(context);
		return addView;
	}
	
	public static LeftImgLinearLayoutView createLeftImgView(Context context){
		WmLogger.newLoggerForClass(AdViewFactory.class).debug("begin CreateLeftTuView");
		LeftImgLinearLayoutView addView = new LeftImgLinearLayoutView(context);
		return addView;
	}

	public static LeftTextLinearLayoutView createLeftTextView(Context context){
		WmLogger.newLoggerForClass(AdViewFactory.class).debug("begin CreateLeftTextView");
		LeftTextLinearLayoutView addView = new LeftTextLinearLayoutView(context);
		return addView;
	}
	
	private static Map<String,View> viewCache = new HashMap<>();
	
}
