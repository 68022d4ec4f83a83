/*
 * Shows one chapter, passed in through the Intent, as a paged reader with a page-curl view, a
 * stack of settings popups and a banner ad that refreshes on a timer. onCreate builds the popups
 * and their listeners and reads the chapter. It then posts to the PageWidget so that BookPage and
 * the three page bitmaps are built only once the view has a real size. Every redraw has BookPage
 * paint onto canvasCurrent, canvasNext and canvasBackground, whose bitmaps are handed to
 * PageWidget. Theme, font and background choices are written into the shared StoryConfigBean from
 * SdkConfigManager, which onStop saves; the ad timer is started in onStart and cancelled in
 * onStop, or when no ad id of type "19" is cached.
 */
package yzmg.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galnofen.ad.R;

import core.dl.DLActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AdIdCache;
import unnamed.AdLauncher;
import unnamed.BitmapUtils;
import unnamed.BookPage;
import unnamed.BookSettingPopup;
import unnamed.ColorPagerAdapter;
import unnamed.ColorSettingPopup;
import unnamed.ErrorLogger;
import unnamed.MarginSettingPopup;
import unnamed.RequestListener;
import unnamed.SdkConfigManager;
import unnamed.SettingPopupWindow;
import unnamed.StatusBarUtils;
import unnamed.ToastUtil;
import unnamed.AppUtil;
import unnamed.WmLogger;

import yzmg.bean.Chapter;
import yzmg.bean.ColorInfo;
import yzmg.bean.StoryConfigBean;
import yzmg.beantwo.AdIdBean;
import yzmg.dynamic.IZHConverter;
import yzmg.view.AdBookLinnerLayout;
import yzmg.view.PageWidget;
import yzmg.view.SeekBarForBook;

/**
 * Uses `that` as the activity for window calls, dialogs, toasts, popups and ad requests
 * throughout.
 */
public class ViewBooksActivity extends DLActivity {
    private boolean isDraggingPage = false;
    /**
     * Set on ACTION_DOWN inside the middle half of the page and cleared on the matching ACTION_UP;
     * while true, the gesture opens the menu and is not forwarded to PageWidget.
     */
    private boolean isInMenuPoint = false;
    private PageWidget pageWidget;


    /**
     * Three bitmaps the same size as PageWidget: the page being shown or left, the page being
     * turned to, and the background layer. All are recreated whenever the view size changes.
     */
    private Bitmap bitmapCurrent;
    private Bitmap bitmapNext;
    private Bitmap bitmapBackground;

    /**
     * Each canvas wraps the bitmap of the same role, so BookPage draws straight into the bitmaps.
     * The canvases must be replaced every time the bitmaps are, or drawing lands on discarded
     * bitmaps.
     */
    private Canvas canvasCurrent;
    private Canvas canvasNext;
    private Canvas canvasBackground;


    /**
     * Built only inside the runnable posted to PageWidget after layout; refreshPage,
     * applyReaderSettings and the font, colour and seek handlers all dereference it.
     */
    private BookPage pageFactory;
    /**
     * Built from the Intent extras before layout, because the BookPage constructor takes it.
     */
    private Chapter chapter;
    private Dialog loadingDialog;

    /**
     * Coordinates of the latest ACTION_DOWN, recorded both for menu taps and for page drags.
     */
    private int touchDownX;
    private int touchDownY;

    WmLogger logger;


    //  弹出式菜单
    //顶部菜单
    private BookSettingPopup settingsPopup;
    //底部设置菜单
    private SettingPopupWindow fontSettingPopup;
    //间距设置菜单
    private MarginSettingPopup themePopup;
    //颜色设置菜单
    private ColorSettingPopup colorPopup;

    /**
     * A no-op animation listener shared by all four popups.
     */
    private Animation.AnimationListener animationListener;

    //  背景图
    private Bitmap backgroundBitmap;

    // 广告相关
    private AdBookLinnerLayout topAdLayout;
    /**
     * Only one of the two ad containers is used per refresh, chosen by reader_advplace: "0"
     * selects the top one and anything else selects the bottom one.
     */
    private AdBookLinnerLayout bottomAdLayout;

    /**
     * Recreated on each onStart and cancelled in onStop, or in refreshAd when no matching ad id
     * exists.
     */
    private Timer adTimer;

    /**
     * Passed to BookPage.convertChinese; while it is null, applyConverter only shows a toast.
     */
    IZHConverter[] converters;

    public ViewBooksActivity() {
        animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }


    private View topMenuAnchor;

    AlertDialog alertDialog = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        that.getWindow().setFlags(    WindowManager.LayoutParams. FLAG_FULLSCREEN
                ,WindowManager.LayoutParams.FLAG_FULLSCREEN );
        that.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        that.getWindow().setBackgroundDrawable(null);
        that.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        //  加载对话框
        loadingDialog = StatusBarUtils.createLoadingDialog(that, "请稍等...");


        logger = WmLogger.newLoggerWithTag("ViewBooksActivity");


        //  弹出式设置菜单
        settingsPopup = new BookSettingPopup(that);
        colorPopup = new ColorSettingPopup(that);
        fontSettingPopup = new SettingPopupWindow(that);
        themePopup = new MarginSettingPopup(that);

        themePopup.setAnimationListener(animationListener);

        settingsPopup.applyStatusBarStyle(false, that);
        settingsPopup.applyStatusBarStyle(true, that);


        //  菜单点击事件监听器初始化
        initMenuListeners();
        initFontListeners();
        initColorListeners();


        // Must run before the posted runnable, because BookPage is constructed with this chapter.
        loadChapterFromIntent();


        setContentView(R.layout.activity_book_page);

        topMenuAnchor = findViewById(R.id.v_popup);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) topMenuAnchor.getLayoutParams();

        // Pushes the menu anchor down by the status bar height, so the drop-down menu opens below
        // the status bar and not under it.
        layoutParams.topMargin = AppUtil.getStatusBarHeight(that);
        topMenuAnchor.setLayoutParams(layoutParams);

        pageWidget = (PageWidget) findViewById(R.id.pw_book);

        topAdLayout = (AdBookLinnerLayout) findViewById(R.id.ll_ad_top);
        bottomAdLayout = (AdBookLinnerLayout) findViewById(R.id.ll_ad_bottom);




        //  等待pageWidget布局加载完毕, 然后获取pageWidget的宽和高,然后进行加载

        pageWidget.post(new Runnable() {
            @Override
            public void run() {
                //                获取PageWidget宽高
                int mWidth = pageWidget.getWidth();
                int mHeight = pageWidget.getHeight();
                System.out.println(mWidth + "\t" + mHeight);
                /*  创建一个和该View大小相同的Bitmap
	                *  因为它是要刚好盖在这个View上，所以需要和PageWidget的大小完全一样
	                */
                bitmapCurrent = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
                bitmapNext = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
                bitmapBackground = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);

//				设置canvas
                canvasCurrent = new Canvas(bitmapCurrent);
                canvasNext = new Canvas(bitmapNext);
                canvasBackground = new Canvas(bitmapBackground);


                pageFactory = new BookPage(mWidth, mHeight, chapter);

                // Colours, background and font size are applied before the first refreshPage, so
                // the first frame already uses the saved settings.
                applyReaderSettings();

                refreshPage();

                // The guard keeps the division off a zero page count. With 20 pages, 1 / 20f * 100
                // gives 5.
                if (pageFactory.getPageCount() != 0) {
                    int chapterProgress = (int) (1 / (float) pageFactory.getPageCount() * 100);
                    //  默认设置进度到第一页
                    settingsPopup.setChapterProgress(chapterProgress);
                }

                logger.debug("开始回显设置字体大小");

                // 设置内容加载回调
                pageFactory.setListener(new BookPage.LoadCallback() {
                    @Override
                    public void onLoadStart() {
                        pageWidget.setEnabled(false);
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }


                    }

                    @Override
                    public void onLoadFinish() {
                        pageWidget.setEnabled(true);
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        //  繁体转码
                        if (SdkConfigManager.getInstance().getStoryConfig().settingDetailConfig.isFanti) {
                            applyConverter(true, false);
                        }
                        pageFactory.drawPage(canvasCurrent);

                        pageFactory.drawBackground(canvasBackground);

                        // Passing bitmapCurrent as both the current and the next page shows a
                        // still page with no turn in progress.
                        pageWidget.setBitmaps(bitmapCurrent, bitmapCurrent, bitmapBackground);
                        pageWidget.postInvalidate();


                    }

                    @Override
                    public void onLoadError(int errorCode, String message,Exception exception) {

                        pageWidget.setEnabled(true);
                        // The toast, menu and dialog are touched only while the activity is
                        // between onResume and onStop.
                        if (isVisible){
                            ToastUtil.showToast(that, message);
                            if (!settingsPopup.isShowing()) {
                                showMenu();
                            }
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }

                    }
                });


                //  页面变化监听器
                pageFactory.setPageChangeListener(new BookPage.PageChangeListener() {
                    @Override
                    public void onPageChanged(int maxPageCount, int currentPage, boolean pageChanged) {
                        // currentPage is zero-based, so 1 is added first. Page index 4 of 10 gives
                        // (5 / 10) * 100 = 50.
                        settingsPopup.setChapterProgress((int) ((currentPage + 1f) / maxPageCount * 100));
                        logger.debug("maxPageCount " + maxPageCount + "  currentPage " + currentPage);
                    }
                });


            }
        });


        // A touch has two paths. A press in the middle half waits for its UP and opens the menu. A
        // press on either side paints the current page and its neighbour, then hands every event
        // of the gesture to PageWidget.handleTouchEvent.
        pageWidget.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean ret = false;
                        if (v == pageWidget) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                // Any curl animation still running is stopped, so the new gesture
                                // starts from a settled page.
                                pageWidget.stopAnimation();

                                int pageWithd = pageWidget.getWidth();

                                int moveX = (int) event.getX();
                                // 点击在中间区域时呼出菜单
                                if (moveX > pageWithd / 4 && moveX < pageWithd / 4 * 3) {
                                    isInMenuPoint = true;
                                    isDraggingPage = false;
                                    touchDownX = (int) event.getX();
                                    touchDownY = (int) event.getY();

                                    logger.debug("ACTION_DOWN isInMenuPoint=" + isInMenuPoint);
                                    // Returning true keeps the rest of the gesture coming to this
                                    // listener without PageWidget ever receiving the DOWN.
                                    return true;
                                }
                                isDraggingPage = true;

                                // PageWidget gets the start point before isTurningToPrevious is
                                // queried below.
                                pageWidget.setTouchStart(event.getX(), event.getY());
                                touchDownX = (int) event.getX();
                                touchDownY = (int) event.getY();
                                logger.debug("开始绘制当前页面为" + pageFactory.getPageIndex());
                                //                        绘制当前页面
                                pageFactory.drawPage(canvasCurrent);

                                pageFactory.drawBackground(canvasBackground);

                                if (pageWidget.isTurningToPrevious()) {

                                    //   上一页
                                    if (pageFactory.prevPage()) {
                                        logger.debug("开始绘制下一页为" + pageFactory.getPageIndex());

                                        pageFactory.drawPage(canvasNext);
                                    } else {
                                        // At the first or last page, returning false declines the
                                        // gesture, so no curl starts.
                                        return ret;
                                    }
                                }    //   下一页
                                else {

                                    if (pageFactory.nextPage()) {
                                        logger.debug("开始绘制下一页为" + pageFactory.getPageIndex());
                                        pageFactory.drawPage(canvasNext);
                                    } else {
                                        return ret;
                                    }

                                }
                                // The distinct bitmaps are handed over only when a neighbouring
                                // page exists, which lets PageWidget animate between them.
                                pageWidget.setBitmaps(bitmapCurrent, bitmapNext, bitmapBackground);
                                logger.debug("开始设置图片");

                            }



                            // A side ACTION_DOWN also falls through to here and is forwarded to
                            // handleTouchEvent, together with the MOVE and UP events that follow.
                            if (isInMenuPoint) {

                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    isInMenuPoint = false;
                                    //呼出菜单
                                    showMenu();
                                    ret = true;
                                }
                            } else {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    logger.debug("开始抬起");
                                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                    logger.debug("开始移动");
                                } else {
                                    logger.debug("开始按下");
                                }
                                // For the page-turn path, the listener's return value is whatever
                                // PageWidget reports for the event.
                                ret = pageWidget.handleTouchEvent(event);
                            }


                        }
                        return ret;
                    }
                }

        );

        // Rebuilds the bitmaps, canvases and BookPage size after a resize, then repaints with the
        // current settings.
        pageWidget.setSizeChangedListener(new PageWidget.SizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                String sizeStr = String.format("pageWidget w=%d h=%d,oldw=%d,oldh=%d", w, h, oldw, oldh);
                logger.debug(sizeStr);
                //   只有第二次以后才会回调
                if (oldh != 0) {
                    logger.debug("开始绘制onSizeChanged");
                    bitmapCurrent = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    bitmapNext = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    bitmapBackground = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
//			                      设置canvas
                    canvasCurrent = new Canvas(bitmapCurrent);
                    canvasNext = new Canvas(bitmapNext);
                    canvasBackground = new Canvas(bitmapBackground);
                    pageFactory.resize(w, h);

                    applyReaderSettings();

                    pageFactory.drawPage(canvasCurrent);
                    pageFactory.drawBackground(canvasBackground);

                    pageWidget.setBitmaps(bitmapCurrent, bitmapCurrent, bitmapBackground);
                    refreshPage();
                }

            }
        });

        // Requests an ad once at creation; the timer started in onStart repeats the request.
        refreshAd();

    }


    @Override
    public void onStart() {
        super.onStart();

        // Any earlier timer is cancelled first, so there is never more than one running.
        // interval_time is used as both the initial delay and the period, in milliseconds.
        try{
            long time_interval = SdkConfigManager.getInstance().getConfiguration().system_value.interval_time;
            if (adTimer != null) {
                adTimer.cancel();
                adTimer = null;
            }
            logger.debug("开始启动定制刷新广告定时器");
            adTimer = new Timer();

            adTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    refreshAd();
                }
            }, time_interval, time_interval);


        }catch (Exception e){
            e.printStackTrace();
            ErrorLogger.logError("ViewBooksActivity", "%s", e, new Object[]{"刷新广告失败"});
        }
    }

    /**
     * Picks the first cached ad id whose type is "19" and shows it in the top or bottom container.
     * An empty or null list returns without touching the timer, but a list with no type "19" entry
     * also cancels the timer, so refreshing stops for this visit.
     */
    public void refreshAd() {
        List<AdIdBean> list= AdIdCache.getAdIdList();
        if (list == null || list.size() == 0){
            return;
        }
        String adid = null;
        for (AdIdBean bean : list) {
            if ("19".equals(bean.getType())) {
                adid = bean.getAdid();
                break;
            }
        }
        if (adid == null) {
            if (adTimer != null) {
                adTimer.cancel();
                adTimer = null;
            }
            return;
        }
        //广告位置
        AdBookLinnerLayout layout = bottomAdLayout;
        try {
            // Any failure while reading the placement config falls back to the bottom container.
            boolean isTop = "0".equals(SdkConfigManager.getInstance().getConfiguration().reader_value.reader_advplace);
            layout = isTop ? topAdLayout : bottomAdLayout;
        } catch (Exception e) {
            layout = bottomAdLayout;
        }

        AdLauncher.getInstance().showAd("bookBottom",layout, adid, new RequestListener() {
            @Override
            public void onSuccess(Object data) {
                logger.error(data==null?"":data.toString());
            }

            @Override
            public void onStart() {}
            @Override
            public void onFailed(int state, String msg,Exception e) {
                logger.error("code = " + state + "  message=" + msg);

            }
            @Override
            public void onFinish() {
            }
        }, that);

    }

    //  逻辑操作部署
    // ----------------------------------------------------------------------------------------------------------------

    private void showMenu() {
        // Drops the top menu down from the anchor view placed under the status bar.
        settingsPopup.showAsDropDown(topMenuAnchor);
    }

    private void initMenuListeners() {
        //顶部菜单设置监听器
        settingsPopup.setAnimationListener(animationListener);

        // Opens the bottom font settings popup, anchored to the bottom centre of the page view.
        settingsPopup.setSettingDetailListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsPopup.run();
                //  下方菜单弹出
                fontSettingPopup.showAtLocation(
                        pageWidget, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            }
        });

        settingsPopup.setChapterNextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Simulates a short swipe on the right edge so that "next" takes the same touch
                // path as a real drag. With a width of 1080, x = 1079 lies beyond 810, so the
                // menu-tap branch is skipped. dispatchTouchEvent delivers each event to the
                // OnTouchListener first.
                MotionEvent event_down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, pageWidget.getWidth() - 1, pageWidget.getHeight() / 4, 0);
                MotionEvent event_move = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, pageWidget.getWidth() - 3, pageWidget.getHeight() / 4, 0);
                MotionEvent event_up = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, pageWidget.getWidth() - 3, pageWidget.getHeight() / 4, 0);
                pageWidget.dispatchTouchEvent(event_down);
                pageWidget.dispatchTouchEvent(event_move);
                pageWidget.dispatchTouchEvent(event_up);
                logger.debug("下一页");
            }
        });

        settingsPopup.setChapterPreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mirror of the next-page swipe: x = 1 and x = 3 fall below a quarter of the
                // width, so the press goes down the side path, and PageWidget decides the
                // direction.
                MotionEvent event_down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1f, pageWidget.getHeight() / 4, 0);
                MotionEvent event_move = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 3f, pageWidget.getHeight() / 4, 0);
                MotionEvent event_up = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 3f, pageWidget.getHeight() / 4, 0);
                pageWidget.dispatchTouchEvent(event_down);
                pageWidget.dispatchTouchEvent(event_move);
                pageWidget.dispatchTouchEvent(event_up);
                logger.debug("上一页");
            }
        });

        //开关按钮
        settingsPopup.setNightModeListener(new BookSettingPopup.NightModeListener() {
                                          @Override
                                          public void onNightModeChanged(boolean isNight, String bgColor, String fontColor) {

                                              // isNight is stored before the theme is applied.
                                              // Night mode always uses the plain night colours.
                                              // Day mode restores the background image when
                                              // useBitmap is set, decoding it only if it is not
                                              // cached yet; otherwise it uses the day colours.
                                              StoryConfigBean.BasicSettingConfig basicSettingConfig = SdkConfigManager.getInstance().getStoryConfig().basicSettingConfig;
                                              basicSettingConfig.isNight = isNight;
                                              if (isNight) {
                                                  applyTheme(  basicSettingConfig.nightBgColor, null, basicSettingConfig.nightFontColor, true);
                                              } else {
                                                  if (basicSettingConfig.useBitmap) {
                                                      if (backgroundBitmap == null) {
                                                          backgroundBitmap = loadBackgroundBitmap(SdkConfigManager.getInstance().getStoryConfig());
                                                      }
                                                      // In the bitmap branch, setBackground leaves isNight
                                                      // untouched, but setFontColor on the next line
                                                      // writes isNight = false and the day font colour.
                                                      setBackground(basicSettingConfig.lightBgColor, backgroundBitmap, false, false);
                                                      setFontColor(basicSettingConfig.lightFontColor, false, false);
                                                      refreshPage();
                                                  } else {
                                                      applyTheme(  basicSettingConfig.lightBgColor, null, basicSettingConfig.lightFontColor, false);
                                                  }
                                              }

                                          }
                                      }

        );


        //返回
        settingsPopup.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //更多
        settingsPopup.setMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.debug("更多");
            }
        });

        //拖动条
        settingsPopup.setBookSeekListener(new SeekBarForBook.SeekListener() {
            @Override
            public void onSeekStart(SeekBarForBook seekBar) {

            }

            @Override
            public void onSeekStop(SeekBarForBook seekBar) {

            }

            // seekToPercent moves BookPage to the chosen position. Its result is scaled by 100 and
            // written back to the bar, so a returned 0.375 shows as 37.
            @Override
            public void onProgressChanged(SeekBarForBook seekBar, int progress, boolean fromUser) {
                //   跳转到对应的位置
                seekBar.setCurrentPrecent( (int)
                        ( 100f * pageFactory.seekToPercent(progress)));
                refreshPage();
            }
        });


    }


    private void initFontListeners() {
//        字体弹出式窗口设置动画监听器
        fontSettingPopup.setAnimationListener(animationListener);
        fontSettingPopup.setColorMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra colour popup opens on top of the font popup at the bottom of the page
                // view.
                colorPopup.showAtLocation(pageWidget, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });


        //间距

        fontSettingPopup.setDuanListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themePopup.showAtLocation(pageWidget, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        //颜色切换
        fontSettingPopup.setColorChangeListener(new SettingPopupWindow.ColorChangeListener() {
            @Override
            public void onColorChanged(boolean isSystem, String backgroundColor, String fontColor) {
                // Only preset (system) colour pairs are applied here, and they turn off the
                // background image; with isSystem false nothing changes.
                if (isSystem) {
                    //  不使用背景图
                    SdkConfigManager.getInstance().getStoryConfig().basicSettingConfig.useBitmap = false;
                    SdkConfigManager.getInstance().getStoryConfig().basicSettingConfig.useBitmap = false;

                    applyTheme( backgroundColor, null, fontColor, false);
                }
            }
        });


        //字体增加
        fontSettingPopup.setFontAddListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.debug("开始设置字体大小加");
                // Applies whatever fontSize the shared config holds when the button is clicked,
                // then repaints.
                pageFactory.setFontSize(SdkConfigManager.getInstance().getStoryConfig().settingDetailConfig.fontSize);
                refreshPage();

            }
        });

        //字体减小
        fontSettingPopup.setFontMinusListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.debug("开始设置字体大小减");
                pageFactory.setFontSize(SdkConfigManager.getInstance().getStoryConfig().settingDetailConfig.fontSize);

                refreshPage();
            }
        });

        //繁简按钮

        fontSettingPopup.setFantiListener(new ThemeCheckListener(this));


        //跟随系统
        fontSettingPopup.setSystemLightListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String isSystemStr = isChecked ? "系统" : "自由设置";
                logger.debug(isSystemStr);
            }
        });
    }




    /**
     * Converts the page text in place through BookPage. Callers that redraw right afterwards pass
     * needRefreshPage false to avoid painting twice.
     */
    void applyConverter(boolean isFanti, boolean needRefreshPage) {
        if (converters == null ) {
            Toast.makeText(that, "繁体简体转换插件初始化失败", Toast.LENGTH_LONG).show();
            return;
        }
        pageFactory.convertChinese(converters, isFanti);
        if (needRefreshPage) {
            refreshPage();
        }
    }


    private void initColorListeners() {
        //        颜色弹出式窗口设置动画监听器
        colorPopup.setAnimationListener(animationListener);
        colorPopup.setColorSelectListener(new ColorPagerAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int typeIndex, AdapterView<?> parent, View view, ColorInfo colorInfo, int position, long id) {
                // typeIndex 0 is the background colour page of the picker, and any other index
                // sets the text colour. Both repaint at once because needRefresh is true.
                if (typeIndex == 0) {
                    setBackground(colorInfo.getColor(), null, true, false);
                } else {
                    setFontColor(colorInfo.getColor(), true, false);
                }
            }
        });

    }

    //  业务逻辑处理
    // ----------------------------------------------------------------------------------------------------------------


    /*===设置章节===*/
    private void loadChapterFromIntent() {
        // 获取传递过来的章节信息
        Intent intent = getIntent();
        String title = intent.getStringExtra("novel_title");
        String content = intent.getStringExtra("novel_content");
        int currentPageOrder = intent.getIntExtra("pageOrder", 0);
        chapter = new Chapter();
        chapter.setTitle(title);
        chapter.setContent(content);
        chapter.setOrder(currentPageOrder);
    }

    /*===设置整体主题===*/
    public void applyTheme(String bgColor, Bitmap bgBitmap, String textColor, boolean isNight) {
        setBackground(bgColor, bgBitmap, false, isNight);
        setFontColor(textColor, false, isNight);
        refreshPage();
    }


    /*===设置页面背景===*/
    public void setBackground(String colorStr, Bitmap bgBitmap, boolean needRefresh, boolean isNight) {
        if (bgBitmap != null) {
            //  背景图
            pageFactory.setBackgroundBitmap(bgBitmap);
        } else {
            try {
                pageFactory.setBackgroundColor(Color.parseColor(colorStr));
                SdkConfigManager.getInstance().getStoryConfig().basicSettingConfig.isNight = isNight;
                if (!isNight) {
                    SdkConfigManager.getInstance().getStoryConfig().basicSettingConfig.lightBgColor = colorStr;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (needRefresh) {
            refreshPage();
        }
    }


    /*===设置文字颜色===*/
    public void setFontColor(String colorStr, boolean needRefresh, boolean isNight) {
        try {
            pageFactory.setTextColor(Color.parseColor(colorStr));
            SdkConfigManager.getInstance().getStoryConfig().basicSettingConfig.isNight = isNight;
            if (!isNight) {
                SdkConfigManager.getInstance().getStoryConfig().basicSettingConfig.lightFontColor = colorStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (needRefresh) {
            refreshPage();
        }
    }

    /**
     * 刷新页面
     */
    public void refreshPage() {
        pageFactory.drawPage(canvasCurrent);
        pageFactory.drawBackground(canvasBackground);
        pageWidget.setBitmaps(bitmapCurrent, bitmapCurrent, bitmapBackground);
        pageWidget.postInvalidate();
        logger.debug("开始绘制");
    }


    @Override
    public void onStop() {
        super.onStop();
        logger.debug("当前设置亮度Onstop:" + SdkConfigManager.getInstance().getStoryConfig().settingDetailConfig.lightIntensity);
        SdkConfigManager.getInstance().saveStoryConfig();
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
            logger.debug("取消后台刷新广告");
        }
        isVisible=false;


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.debug("选择完成，即将设置背景图片");
        if (resultCode == RESULT_OK && requestCode == 17) {

            Uri uri = data.getData();
            final String path;
            try {
                path = getImagePath(that, uri);
            } catch (Exception e) {
                logger.error("getImagePath failed: " + e);
                ToastUtil.showMessage(that, "加载失败");
                // The early return still forwards the result to super, just as the normal path
                // does at the end.
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            logger.debug("uri = " + uri.toString() + " path=" + path);


            try {
                ImageLoader.getInstance().loadImage("file://" + path, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        loadingDialog.show();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        loadingDialog.dismiss();
                        ToastUtil.showMessage(that, "加载失败");
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        loadingDialog.dismiss();
                        if (bitmap != null) {
                            //设置背景
                            StoryConfigBean.BasicSettingConfig basicSettingConfig = SdkConfigManager.getInstance().getStoryConfig().basicSettingConfig;
                            String bgColor=basicSettingConfig.lightBgColor;
                            basicSettingConfig.useBitmap = true;
                            // The stored day colour is passed only as a fallback; because the
                            // bitmap is non-null, setBackground uses the bitmap alone.
                            setBackground( bgColor, bitmap, true, false);

                            StoryConfigBean.ColorSettingDetailConfig colorSettingDetailConfig = SdkConfigManager.getInstance().getStoryConfig().colorSettingDetailConfig;

                            backgroundBitmap = bitmap;

                            //将图片保存到本地
                            BitmapUtils.saveAsPng(bitmap, colorSettingDetailConfig.bitmapPath);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        loadingDialog.dismiss();
                        ToastUtil.showMessage(that, "加载被取消");
                    }
                });
            } catch (Exception e) {
                Log.e("Exception", e.getMessage(), e);
            }
        }
        //调用父类方法
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 读取图片的绝对路径
     *
     * @param context 上下文
     * @param uri     uri
     * @return 详细的返回路径
     */
    public static String getImagePath(Context context, Uri uri) {
        String[] mediaList = {"_data"};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, mediaList, null, null, null);
            int index = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            return cursor.getString(index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Pushes the saved settings into BookPage, in this priority: night colours, then the day
     * background image, then the day colours. The text colour and font size are applied in every
     * case.
     */
    public void applyReaderSettings() {

        StoryConfigBean storyConfigBean = SdkConfigManager.getInstance().getStoryConfig();


        //  背景
        //如果是夜间模式

        boolean isNight = storyConfigBean.basicSettingConfig.isNight;
        // Starting values.
        String bgColor = "#000000", fontColor = "#000000";
        Bitmap bgBitmap = null;
        if (isNight) {
            bgColor = storyConfigBean.basicSettingConfig.nightBgColor;
            fontColor = storyConfigBean.basicSettingConfig.nightFontColor;
        } else {
            // Both day branches read the same colours; the only difference is that the image
            // branch also decodes a background bitmap.
            if (storyConfigBean.basicSettingConfig.useBitmap) {
                bgColor = storyConfigBean.basicSettingConfig.lightBgColor;
                fontColor = storyConfigBean.basicSettingConfig.lightFontColor;

                bgBitmap = loadBackgroundBitmap(storyConfigBean);
            } else {
                bgColor = storyConfigBean.basicSettingConfig.lightBgColor;
                fontColor = storyConfigBean.basicSettingConfig.lightFontColor;
            }
        }

        // A decoded bitmap replaces the background colour and is cached for later day-mode
        // switches.
        if (bgBitmap != null) {
            pageFactory.setBackgroundBitmap(bgBitmap);
            backgroundBitmap = bgBitmap;
        } else {
            // Fallback background value kept when the stored colour string cannot be parsed, for
            // example when it is null or malformed.
            int bgColorInt = 0xFFFF9E85;
            try {
                bgColorInt = Color.parseColor(bgColor);
            } catch (Exception e) {
            }
            pageFactory.setBackgroundColor(bgColorInt);

        }


        //字体颜色
        int fontColorInt = 0xff000000;
        try {
            fontColorInt = Color.parseColor(fontColor);
        } catch (Exception e) {
        }
        pageFactory.setTextColor(fontColorInt);


        //字体大小
        int fontSizeInt = storyConfigBean.settingDetailConfig.fontSize;
        // Applied last, after the colours, on both the first layout and every resize.
        pageFactory.setFontSize(fontSizeInt);


    }

    /**
     * Decodes the saved background file. An empty path, any decode exception or an
     * OutOfMemoryError all fall back to the bundled R.drawable.bg resource.
     */
    private Bitmap loadBackgroundBitmap(StoryConfigBean storyConfigBean) {
        String bitmapPath = storyConfigBean.colorSettingDetailConfig.bitmapPath;
        Bitmap bgBitmap;
        if (!TextUtils.isEmpty(bitmapPath)) {

            try {
                bgBitmap = BitmapUtils.decodeBitmapFile(bitmapPath);
            } catch (Exception e) {
                e.printStackTrace();
                bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
            }
        } else {
            bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
        }
        return bgBitmap;
    }

    /**
     * True only between onResume and onStop. It controls whether load errors show a toast and open
     * the menu.
     */
    public boolean isVisible=false;

    @Override
    public void onResume() {
        super.onResume();
        isVisible=true;
    }
}
