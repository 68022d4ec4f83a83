/*
 * A configurable title bar: the constructor inflates item_adbar into this view, looks up the
 * icons, title text and image, wires icon clicks to an external AdBarClickListener, then styles
 * itself from the SDK configuration. applyConfig reads each setting (button visibility, background
 * colour, icon and text colour, title) in its own try block, so a missing or unparsable value only
 * falls back for that one item. setText posts to the main handler, so it can be called from any
 * thread but takes effect later. applyTheme either forces fixed black-on-white colours or
 * reapplies the configuration. resetToTitleMode forces a fixed button layout without reading the
 * configuration.
 */
package yzmg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnofen.ad.R;

import unnamed.AdBarClickListener;
import unnamed.AdSdkManager;
import unnamed.AppUtil;
import unnamed.BitmapUtils;
import unnamed.HttpCallback;
import unnamed.SdkConfigManager;
import unnamed.StatusBarUtils;
import unnamed.WmLogger;

/**
 * Holds references to every bar child so later calls can restyle them without looking them up
 * again.
 */
public class AdBarView extends LinearLayout {

    private View rootView;

    /**
     * Set from outside after construction; it is null until setAdBarClickListener is called.
     */
    private AdBarClickListener clickListener;

    public void setAdBarClickListener(AdBarClickListener adBarClickListener) {
        this.clickListener = adBarClickListener;
    }

    /**
     * Each icon is a ColorImageView so that setPicColor can tint it with a drawable and a colour
     * string.
     */
    private ColorImageView shareIcon, homeIcon, scanIcon, moreIcon, refreshIcon, returnIcon;

    private FrameLayout leftContainer;

    private ColorImageView leftDrawerIcon;

    private View barRoot;

    private TextView titleText;

    private ImageView titlePic;

    private LinearLayout titleBar;

    private Context context;

    public AdBarView(Context context) {
        this(context, null);
    }

    public AdBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Because attachToRoot is true, inflate returns the parent, so rootView is this view
        // itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_adbar, this, true);
        titleBar = (LinearLayout) rootView.findViewById(R.id.adbar_root);
        // An initial background from the theme colour; applyConfig, called at the end of the
        // constructor, replaces it when the configured colour parses.
        titleBar.setBackgroundColor(Color.parseColor(StatusBarUtils.getThemeColor()));
        /*返回按钮*/
        returnIcon = (ColorImageView) rootView.findViewById(R.id.img_cha);
        /*更多按钮*/
        moreIcon = (ColorImageView) rootView.findViewById(R.id.img_menu);
        /*二维码按钮*/
        scanIcon = (ColorImageView) rootView.findViewById(R.id.img_twocode);
        /*Home键*/
        homeIcon = (ColorImageView) rootView.findViewById(R.id.img_home);
        /*分享按钮*/
        shareIcon = (ColorImageView) rootView.findViewById(R.id.img_share);
        /*刷新按钮*/
        refreshIcon = (ColorImageView) rootView.findViewById(R.id.img_refresh);

        // Same id as titleBar; setBgColor colours both this and barRoot, so the parent and the
        // inner bar match.
        barRoot = findViewById(R.id.adbar_root);

        /*标题文本*/
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        titlePic = (ImageView) rootView.findViewById(R.id.iv_title_pic);

        leftDrawerIcon = (ColorImageView) rootView.findViewById(R.id.img_left_draw);
        leftContainer = (FrameLayout) rootView.findViewById(R.id.fl_left);

        // Both calls need all the lookups above to have run first, or they would dereference null
        // fields.
        bindClickListeners();
        applyConfig();
    }

    /**
     * Each click is forwarded to the matching callback on clickListener, read when the click
     * happens, so a listener set after construction still takes effect.
     */
    public void bindClickListeners() {

        shareIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onShareClick();
            }
        });

        refreshIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onRefreshClick();
            }
        });

        homeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onHomeClick();
            }
        });

        scanIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onScanClick();
            }
        });
        returnIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the return, more and left-drawer handlers check for a null listener before
                // calling it.
                if (null != clickListener) {
                    clickListener.onReturnClick();
                }
            }
        });
        moreIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onMoreClick();
                }
            }
        });

        leftDrawerIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onLeftDrawerClick();
                }
            }
        });
    }


    public void setImgShareVisiBle(boolean isSet) {
        setViewVisiBle(isSet, shareIcon);
    }

    public void setImgHomeCodeVisiBle(boolean isSet) {
        setViewVisiBle(isSet, homeIcon);
    }

    public void setImageTwoCodeVisible(boolean isSet) {
        setViewVisiBle(isSet, scanIcon);
    }

    public void setImageRefreshVisible(boolean isSet) {
        setViewVisiBle(isSet, refreshIcon);
    }

    public void setImageMenuVisible(boolean isSet) {
        setViewVisiBle(isSet, moreIcon);
    }

    public void setImagechaisible(boolean isSet) {
        setViewVisiBle(isSet, returnIcon);
    }

    /**
     * true maps to VISIBLE and false to GONE, so a hidden icon takes no space and the other icons
     * close up.
     */
    public void setViewVisiBle(boolean isSet, View view) {
        if (isSet) {
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(GONE);
        }
    }

    public void setMoreIconVisible(boolean isSet) {
        moreIcon.setVisibility(isSet ? View.VISIBLE : View.GONE);
    }

    public void setText(final String text) {
        // A null or empty title becomes "", so the posted runnable always receives a non-null
        // string.
        final String textReal = TextUtils.isEmpty(text) ? "" : text;
        AdSdkManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                titleText.setText(textReal);
            }
        });
    }

    /**
     * 根据配置参数来选择标题显示
     */
    public void applyConfig() {
        // For each button, only the string "0" hides it; any other value, including null, shows
        // it. If the lookup throws, the catch picks a default.
        try {
            String share = SdkConfigManager.getInstance().getConfiguration().stateColumBean.titleBtn.share;
            shareIcon.setVisibility("0".equals(share) ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            shareIcon.setVisibility(View.VISIBLE);
        }
        try {
            String home = SdkConfigManager.getInstance().getConfiguration().stateColumBean.titleBtn.home;
            homeIcon.setVisibility("0".equals(home) ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            homeIcon.setVisibility(View.VISIBLE);
        }
        try {
            String more = SdkConfigManager.getInstance().getConfiguration().stateColumBean.titleBtn.more;
            moreIcon.setVisibility("0".equals(more) ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other buttons, the more icon defaults to hidden when its setting cannot
            // be read.
            moreIcon.setVisibility(View.GONE);
        }
        try {
            String qrCode = SdkConfigManager.getInstance().getConfiguration().stateColumBean.titleBtn.qrCode;
            scanIcon.setVisibility("0".equals(qrCode) ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            scanIcon.setVisibility(View.VISIBLE);
        }
        try {
            String refresh = SdkConfigManager.getInstance().getConfiguration().stateColumBean.titleBtn.refresh;
            refreshIcon.setVisibility("0".equals(refresh) ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            refreshIcon.setVisibility(View.VISIBLE);
        }
        try {
            String returnType = SdkConfigManager.getInstance().getConfiguration().stateColumBean.titleBtn.returnType;
            // returnType hides or shows the whole left slot; sideSlipStatu "1" then chooses the
            // drawer icon instead of the return icon inside it.
            leftContainer.setVisibility("0".equals(returnType) ? View.GONE : View.VISIBLE);

            if ("1".equals(SdkConfigManager.getInstance().getConfiguration().system_value.sideSlipStatu)) {
                returnIcon.setVisibility(View.GONE);
                leftDrawerIcon.setVisibility(View.VISIBLE);
            } else {
                returnIcon.setVisibility(View.VISIBLE);
                leftDrawerIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If either setting fails, the left slot shows the plain return icon, the same state
            // resetToTitleMode produces.
            leftContainer.setVisibility(View.VISIBLE);
            returnIcon.setVisibility(View.VISIBLE);
            leftDrawerIcon.setVisibility(View.GONE);
        }
        try {
            String titleBgColor = SdkConfigManager.getInstance().getConfiguration().stateColumBean.titleBgColor;
            WmLogger.newLoggerWithTag("titleBgColor").debug("titleBgColor = " + titleBgColor);
            /*导航栏背景*/
            titleBar.setBackgroundColor(Color.parseColor(titleBgColor));
        } catch (Exception e) {
            e.printStackTrace();
            titleBar.setBackgroundColor(Color.parseColor(StatusBarUtils.getThemeColor()));
            WmLogger.newLoggerWithTag("titleBgColor").debug("titleBgColor = " + StatusBarUtils.getThemeColor());
        }
        try {
            /*图片的颜色和字体颜色*/
            String titleFontColor = SdkConfigManager.getInstance().getConfiguration().stateColumBean.titleFontColor;
            // setPicColor rethrows a parse failure, so a bad configured colour reaches the catch
            // below and every icon is tinted white instead.
            setPicColor(titleFontColor);
        } catch (Exception e) {
            e.printStackTrace();
            setPicColor("#ffffff");
        }
        try {
            /*标题名字*/
            String titleName = SdkConfigManager.getInstance().getConfiguration().stateColumBean.titleName;
            titleText.setText(titleName);
        } catch (Exception e) {
            e.printStackTrace();
            /*应用名*/
            titleText.setText(AppUtil.getAppName(AdSdkManager.getAppContext()));
        }
    }

    /**
     * Does nothing when titlePic is missing or empty. Otherwise it starts a bitmap load and
     * handles the result in the callback.
     */
    public void loadTitlePic() {
        String titlePic;
        titlePic = "";
        try {
            titlePic = SdkConfigManager.getInstance().getConfiguration().stateColumBean.titlePic;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(titlePic)) {
            BitmapUtils.openAdPage(titlePic, new HttpCallback() {
                @Override
                public void loadSuccess(Bitmap bitmap, boolean loading, byte[] original, Rect rect) {
                    super.loadSuccess(bitmap, loading, original, rect);
                    // The callback can run while loading is still true; the image is applied only
                    // when that flag is false. The image then replaces the text title, which is
                    // cleared.
                    if (!loading) {
                        AdBarView.this.titlePic.setImageBitmap(bitmap);
                        AdBarView.this.titlePic.setVisibility(VISIBLE);
                        titleText.setText("");
                    }
                }

                @Override
                public void loadError(int errorCode, String url, Exception e) {
                    super.loadError(errorCode, url, e);
                }
            }, "0", null);
        }
    }

    /**
     * 设置标题显示 是否 隐藏和显示
     */
    public void refreshTitleVisibility() {
        // Shows or hides this whole bar. Only "0" hides it, but a failed lookup also hides it,
        // unlike the button defaults in applyConfig.
        try {
            String isTitleStart = SdkConfigManager.getInstance().getConfiguration().stateColumBean.isTitleStart;
            setVisibility("0".equals(isTitleStart) ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            setVisibility(View.GONE);
        }

    }

    /**
     * 设置titleBar的背景颜色
     */
    public void setBgColor(String color) {
        // Both the outer view and the inner bar get the same colour. A parse error is logged and
        // rethrown to the caller.
        try {
            rootView.setBackgroundColor(Color.parseColor(color));
            barRoot.setBackgroundColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 设置图片的主色调
     */
    public void setPicColor(String color) {
        try {
            // Parses once before any icon changes, so an invalid colour throws before any icon is
            // tinted and the icons keep their old colours.
            Color.parseColor(color);

            returnIcon.setImageColor(color, R.drawable.icon_return);

            refreshIcon.setImageColor(color, R.drawable.icon_gengxin);

            shareIcon.setImageColor(color, R.drawable.icon_fenxiang);
            moreIcon.setImageColor(color, R.drawable.icon_more);
            scanIcon.setImageColor(color, R.drawable.icon_sao);
            homeIcon.setImageColor(color, R.drawable.icon_home);

            titleText.setTextColor(Color.parseColor(color));
            leftDrawerIcon.setImageColor(color, R.drawable.icon_leftdrft);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 为 true 时使用固定颜色，否则重新应用配置
     */
    public void applyTheme(boolean isDay) {
        // Day mode uses fixed black icons and text on white. Otherwise applyConfig restores every
        // configured visibility and colour, not only the colours.
        if (isDay) {
            setPicColor("#000000");
            setBgColor("#ffffff");
        } else {
            applyConfig();
        }
    }

    /**
     * 重置到标题初始的状态
     */
    public void resetToTitleMode() {
        // Hides the action icons and shows the title, the more icon and the plain return icon,
        // whatever the configuration says.
        refreshIcon.setVisibility(View.GONE);
        shareIcon.setVisibility(View.GONE);
        scanIcon.setVisibility(View.GONE);
        homeIcon.setVisibility(View.GONE);

        titleText.setVisibility(VISIBLE);
        moreIcon.setVisibility(View.VISIBLE);

        leftContainer.setVisibility(VISIBLE);
        returnIcon.setVisibility(VISIBLE);
        leftDrawerIcon.setVisibility(GONE);
    }
}
