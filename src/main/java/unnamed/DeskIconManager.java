/*
 * Shows a floating image icon over the content frame of the first Activity passed to getInstance,
 * at one of nine positions and optionally draggable. The singleton inflates the icon layout once
 * and keeps the container, icon view and GifView; later getInstance calls return it even for
 * another Activity. showIfEnabled reads the icon switch, image URL, position code and movability
 * from the SDK configuration, while show lets a caller drive the same flow directly. showIcon
 * attaches the view, loads the image, and positions it shortly afterwards, once the view has
 * measured. setMovable adds drag, edge snapping and tap-to-click.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galnofen.ad.R;

import java.util.HashMap;
import java.util.Map;

import yzmg.view.GifView;

/**
 * 桌面图标管理器
 */

public class DeskIconManager {

    /**
     * activity的内容布局，用于添加桌面图标
     */
    private FrameLayout container;
    //桌面图标对象
    private View deskView;

    //显示图标的GifView
    private GifView gifView;
    private static volatile DeskIconManager instance;
    //本地放置桌面图标的位置，key为json中的值，value为AdPosition枚举中的值
    private Map<String, String> positionMap;

    /**
     * Replaces any earlier listener; a tap detected by the movable touch handler also reaches it
     * through performClick.
     */
    public void setOnIconClickListener(View.OnClickListener listener) {
        deskView.setOnClickListener(listener);
    }

    private DeskIconManager(Activity activity) {
        // The cast needs the content view to be a FrameLayout. attachToContainer then gives the
        // icon the FrameLayout params that layoutIcon and setMovable cast back.
        container = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        deskView = View.inflate(activity, R.layout.layout_desktop, null);
        gifView = (GifView) deskView.findViewById(R.id.gv_desk);
        positionMap = new HashMap<>();
        initPositions();
    }

    private void initPositions() {
        positionMap.put("0", AdPosition.RIGHT_BOTTOM.getValue());
        positionMap.put("1", AdPosition.LEFT_BOTTOM.getValue());
        positionMap.put("2", AdPosition.CENTER_BOTTOM.getValue());
        positionMap.put("3", AdPosition.RIGHT_CENTER.getValue());
        positionMap.put("4", AdPosition.LEFT_CENTER.getValue());
        positionMap.put("5", AdPosition.CENTRE_CENTER.getValue());
        positionMap.put("6", AdPosition.RIGHT_TOP.getValue());
        positionMap.put("7", AdPosition.LEFT_TOP.getValue());
        positionMap.put("8", AdPosition.CENTER_TOP.getValue());
    }

    /**
     * 获取manager实例
     */
    public static DeskIconManager getInstance(Activity activity) {
        // The Activity is used only on first creation; later calls ignore the argument and keep
        // the first Activity's views.
        if (instance == null) {
            synchronized (DeskIconManager.class) {
                if (instance == null) {
                    instance = new DeskIconManager(activity);
                }
            }
        }
        return instance;
    }

    /**
     * 展示图标
     *
     * @param deskIconLocation 图标显示的位置
     */
    public void showIcon(final String deskIconLocation, final String deskIconUrl, final DeskIconCallback callback) {
        // Attaching first gives deskView its FrameLayout params before layoutIcon reads them.
        attachToContainer();
        WmLogger.newLoggerWithTag("DeskIconManager").debug("DeskIconManager 开始请求" + deskIconUrl);
        BitmapUtils.openAdPage(deskIconUrl, new ImageLoadListener() {
            @Override
            public void loadSuccess(Bitmap bitmap, boolean isGif, byte[] bytes, Rect newBounds) {
                super.loadSuccess(bitmap, isGif, bytes, newBounds);
                WmLogger.newLoggerWithTag("DeskIconManager").debug("DeskIconManager 请求成功,是gif吗? " + isGif);
                // GIF data goes to the GifView as raw bytes so it can animate; other formats use
                // the decoded bitmap.
                if (isGif) {
                    gifView.setImageBytes(bytes, true);
                } else {
                    gifView.setImageBitmap(bitmap);
                }
                // The icon becomes visible, and the callback fires, before it is positioned;
                // layoutIcon runs only in the delayed task below.
                deskView.setVisibility(View.VISIBLE);
                if (callback != null) {
                    callback.onLoaded();
                }
                //延迟获取图标布局后的宽度和高度再定位
                gifView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int fmWidth = container.getWidth();
                        int fmHeight = container.getHeight();
                        int gifWidth = gifView.getMeasuredWidth();
                        int gifHeight = gifView.getMeasuredHeight();
                        layoutIcon(deskIconLocation, fmWidth, fmHeight, gifWidth, gifHeight);
                    }
                }, 10);

            }

            @Override
            public void loadError(int msg, String errMsg, Exception e) {
                // Only loadError reports failure to the callback; onError below just logs.
                super.loadError(msg, errMsg, e);
                WmLogger.newLoggerWithTag("DeskIconManager").debug("DeskIconManager 请求失败 " + errMsg);
                if (callback != null) {
                    callback.onFailed(errMsg);
                }
            }

            @Override
            public void onError(Exception ex, String url) {
                super.onError(ex, url);
                WmLogger.newLoggerWithTag("DeskIconManager").debug("DeskIconManager 请求失败 " + url);
            }
        }, "0", null);
    }

    public void attachToContainer() {
        // Prevents adding the view twice, which a ViewGroup rejects for a child that already has a
        // parent.
        if (deskView.getParent() == null) {
            container.addView(deskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void showIfEnabled() {
        // The icon appears only when isShareStart is exactly "1"; a configuration read that throws
        // keeps the default "0".
        String isStart = "0";
        try {
            isStart = SdkConfigManager.getInstance().getConfiguration().shareFeatureDeskIcon.isShareStart;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("1".equals(isStart)) {
            attachToContainer();
            String adFilePath;
            //获取桌面图标的连接地址
            try {
                adFilePath = SdkConfigManager.getInstance().getConfiguration().shareFeatureDeskIcon.sharePic;
            } catch (Exception e) {
                // A configuration failure falls back to a fixed image URL, and an empty value is
                // replaced by the same URL when showIcon is called.
                adFilePath = "http://cdn.example/sys/f/f11.png";
            }

            //图标的位置
            //json配置中获取图标的位置
            String position = "RIGHT_CENTER";
            try {
                String codePos = SdkConfigManager.getInstance().getConfiguration().shareFeatureDeskIcon.sharePlace;
                if (positionMap.get(codePos) != null) {
                    position = positionMap.get(codePos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //是否可以移动
            String isCanMove = "1";
            try {
                isCanMove = SdkConfigManager.getInstance().getConfiguration().shareFeatureDeskIcon.isCanMove;
            } catch (Exception e) {
            }
            showIcon(position, TextUtils.isEmpty(adFilePath) ? "http://cdn.example/sys/f/f11.png" : adFilePath, null);
            // setMovable runs after attachToContainer above, so the icon's layout params already
            // exist when it captures them.
            setMovable("1".equals(isCanMove));
        }
    }

    /**
     * Margins start at the right-centre spot, and each case overrides one or both. With a
     * 1080x1920 frame and a 200x200 icon, the default is left 880, top 860; CENTER_BOTTOM gives
     * left 440, top 1720; LEFT_TOP gives 0, 0.
     */
    private void layoutIcon(String deskIconLocation, int fmWidth, int fmHeight, int gifWidth, int gifHeight) {
        //默认靠右居中，再按位置调整
        AdPosition position = AdPosition.valueOf(deskIconLocation);
        WmLogger.newLoggerWithTag("DeskIconManager").debug("location=" + deskIconLocation + " fmWidth=" + fmWidth + "  fmHeight=" + fmHeight + "  gifWidth=" + gifWidth + " gifHeight=" + gifHeight);
        int leftMargin = fmWidth - gifWidth;
        int topMargin = (fmHeight - gifHeight) / 2;
        switch (position) {
            case LEFT_TOP:
                leftMargin = 0;
                topMargin = 0;
                break;
            case LEFT_CENTER:
                leftMargin = 0;
                break;
            case LEFT_BOTTOM:
                leftMargin = 0;
                topMargin = fmHeight - gifHeight;
                break;
            case CENTER_TOP:
                leftMargin = (fmWidth - gifWidth) / 2;
                topMargin = 0;
                break;
            case CENTRE_CENTER:
                leftMargin = (fmWidth - gifWidth) / 2;
                break;
            case CENTER_BOTTOM:
                leftMargin = (fmWidth - gifWidth) / 2;
                topMargin = fmHeight - gifHeight;
                break;
            case RIGHT_TOP:
                topMargin = 0;
                break;
            case RIGHT_CENTER:
                break;
            case RIGHT_BOTTOM:
                topMargin = fmHeight - gifHeight;
                break;
            default:
                break;
        }
        // These params come from attachToContainer, so they are FrameLayout params;
        // setLayoutParams triggers the new layout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) deskView.getLayoutParams();
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        deskView.setLayoutParams(params);
    }


    //移动图标的toggle
    public void setMovable(boolean movable) {
        // false returns without touching an existing touch listener, so an icon made movable
        // earlier stays movable.
        if (!movable) {
            return;
        }
        // This one params object is changed by every drag and snap and reapplied with
        // setLayoutParams.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) deskView.getLayoutParams();
        deskView.setOnTouchListener(new View.OnTouchListener() {

            private int downX;
            private int downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for down, move and up consumes the gesture, so a tap reaches the
                // click listener only through the performClick below.
                boolean res = true;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://手指按下
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE://手指拖动
                        dragTo(v, event);
                        break;
                    case MotionEvent.ACTION_UP://手指抬起
                        int upX = (int) event.getRawX();
                        int upY = (int) event.getRawY();
                        //抬起后对贴边进行处理
                        adjustToEdge(v, event);
                        //计算两点之间的距离
                        double distance = Math.sqrt(Math.pow(downX - upX, 2) + Math.pow(downY - upY, 2));
                        //移动距离不超过5dp时视为点击
                        if (!(distance > AppUtil.dp2px(AdSdkManager.getAppContext(), 5))) {
                            // Tap rule example: a down at (100,100) and an up at (103,104) are 5
                            // px apart. If 5dp converts to 15 px, that counts as a tap and fires
                            // the click listener, though the icon has still been snapped to an
                            // edge.
                            deskView.performClick();
                        }
                        break;
                    default:
                        // Other actions, such as ACTION_CANCEL, are not consumed and leave the
                        // icon wherever the last move put it.
                        res = false;
                        break;
                }
                return res;
            }

            /**
             * 对贴边进行处理
             */
            private void adjustToEdge(View v, MotionEvent event) {
                int[] size = AppUtil.getScreenSize();
                // Snaps horizontally only. Past half of size[1] the icon goes to size[1] minus its
                // width; otherwise it goes to 0. topMargin is kept.
                if (params.leftMargin > size[1] / 2) {
                    params.leftMargin = size[1] - v.getWidth();
                } else {
                    params.leftMargin = 0;
                }
                v.setLayoutParams(params);
            }

            /**
             * 移动
             */
            private void dragTo(View v, MotionEvent event) {
                // Centres the icon under the finger. Raw coordinates are screen-based, so the
                // status bar height is subtracted to move into the content frame's vertical space.
                params.leftMargin = ((int) event.getRawX()) - (v.getWidth() / 2);
                params.topMargin = ((int) event.getRawY()) - (v.getHeight() / 2) - AppUtil.getStatusBarHeight(AdSdkManager.getAppContext());
                WmLogger.newLoggerWithTag("DeskIconManager").debug("leftMargin:" + params.leftMargin + "  topMargin:" + params.topMargin + "  v.getWidth:" + v.getWidth() + " v.getHeight:" + v.getHeight());
                // Clamped to the parent's bounds. For example, in a 1080-wide parent, a 200-wide
                // icon dragged to raw x 1050 gets leftMargin 950, which is then reduced to 880.
                if (params.topMargin < 0) {
                    params.topMargin = 0;
                }
                if (params.leftMargin < 0) {
                    params.leftMargin = 0;
                }
                int bottom = ((ViewGroup) v.getParent()).getHeight();
                int right = ((ViewGroup) v.getParent()).getWidth();
                if (params.topMargin + v.getHeight() > bottom) {
                    params.topMargin = bottom - v.getHeight();
                }
                if (params.leftMargin + v.getWidth() > right) {
                    params.leftMargin = right - v.getWidth();
                }
                WmLogger.newLoggerWithTag("DeskIconManager").debug("after leftMargin:" + params.leftMargin + "  topMargin:" + params.topMargin);

                v.setLayoutParams(params);
            }
        });
    }

    /**
     * 显示桌面图标
     */
    public void show(String position, String iconUrl, String isAuth, DeskIconCallback callback) {
        // isAuth is compared as text: "true" shows, "false" hides and reports onHidden, and
        // anything else, null included, reports onFailed.
        if ("true".equals(isAuth)) {
            // With no URL the icon is only made visible, keeping whatever image and position it
            // already had, and onLoaded is reported immediately.
            if (TextUtils.isEmpty(iconUrl)) {
                if (deskView != null) {
                    deskView.setVisibility(View.VISIBLE);
                }
                if (callback != null) {
                    callback.onLoaded();
                }
            } else {
                showIcon(position, iconUrl, callback);
            }
        } else if ("false".equals(isAuth)) {
            if (deskView != null) {
                deskView.setVisibility(View.GONE);
            }
            if (callback != null) {
                callback.onHidden();
            }
        } else {
            if (callback != null) {
                callback.onFailed("参数错误");
            }
        }
    }

    /**
     * 图标加载的回调，仅用于通知图标的加载情况
     */
    public interface DeskIconCallback {
        /**
         * onLoaded fires after the image is set or, from show with an empty URL, right away;
         * onFailed carries the loader's message or a parameter error.
         */
        void onLoaded(); //加载完成回调

        void onFailed(String msg); //加载失败回调

        void onHidden(); //隐藏图标回调
    }
}
