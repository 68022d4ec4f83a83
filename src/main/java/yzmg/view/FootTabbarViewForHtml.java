/*
 * Builds a fixed-height bottom navigation bar from the nav_value section of the SDK configuration.
 * refreshNav reads that section, applies colors and visibility, then either loads navDefinedUrl
 * into the embedded WebView or hides the WebView and starts loadPlugin. On the plugin path,
 * onPluginLoaded builds a FontManager from resource.apk, and only later does onPluginReady bind
 * the native menus, whose icon glyphs come from that font. Menu taps go through selectMenu, which
 * recolors the items and reports the tapped item's url to the UrlClickListener; WebView
 * navigations are also routed to that listener.
 */
package yzmg.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnofen.ad.R;

import core.dl.internal.DLPluginPackage;

import unnamed.ApiUrls;
import unnamed.SdkConfigManager;
import unnamed.AppUtil;
import unnamed.FontManager;
import unnamed.PluginUpdater;
import unnamed.WmLogger;

import yzmg.bean.FootTabbarConfig;

/**
 * Bottom navigation bar configured from SdkConfigManager's nav_value. It shows either a WebView loading
 * navDefinedUrl, or native menu items that are bound only after the plugin has loaded.
 */
public class FootTabbarViewForHtml extends LinearLayout {

    /**
     * Snapshot of nav_value taken by refreshNav; onPluginReady reads this field when it fires, so
     * it sees the result of the latest refreshNav.
     */
    private FootTabbarConfig config;

    /**
     * Set only in onPluginLoaded; until then getIconText returns null, and the setTypeface call in
     * bindMenus throws and is caught.
     */
    private FontManager fontHelper;
    //分隔线
    private View divider;
    /**
     * Holds one pre-inflated slot per menu. Each slot is expected to be a LinearLayout whose first
     * two children are TextViews (icon glyph, label); bindMenus fills slots by index and hides the
     * extras.
     */
    private LinearLayout menuLayout;
    private LinearLayout rootLayout;
    private WebView webView;

    /**
     * Index of the highlighted menu; -1 means none, so the first tap on any item, index 0
     * included, reports its url.
     */
    private int selectedIndex = -1;

    private String pluginName = ApiUrls.getPluginName();
    /**
     * Height in dp used by onMeasure; onPluginReady replaces it with the configured value when
     * that parses to a positive int.
     */
    private int navHeight = 49;//高度
    /**
     * Points at resource.apk under the app's data directory; it serves both as the plugin file for
     * PluginUpdater and as the key for FontManager.
     */
    String apkPath = null;


    /**
     * The two handleUrlLoading variants back the two WebViewClient overloads; onNavUrl receives
     * the url of a newly selected native menu item.
     */
    public interface UrlClickListener {

        boolean handleUrlLoading(WebView view, WebResourceRequest request);

        boolean handleUrlLoading(WebView view, String url);

        void onNavUrl(String url);
    }

    public UrlClickListener urlClickListener;

    public void setUrlClickListener(UrlClickListener listener) {
        this.urlClickListener = listener;
    }

    public FootTabbarViewForHtml(Context context) {
        this(context, null);
    }

    public FootTabbarViewForHtml(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FootTabbarViewForHtml(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Computed before refreshNav runs, because refreshNav can reach loadPlugin, which needs
        // the path.
        apkPath = String.format("%s/resource.apk", context.getApplicationInfo().dataDir);
        initViews(context);
        // Any exception escaping refreshNav hides the bar instead of failing view creation.
        try {
            refreshNav();
        } catch (Exception e) {
            e.printStackTrace();
            setVisibility(GONE);
        }
    }


    private void initViews(Context context) {

        // Inflating with attachToRoot true returns this view itself, so the lookups search this
        // layout.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_foot_tabbar, this, true);
        this.divider = rootView.findViewById(R.id.v_line);
        webView = (WebView) rootView.findViewById(R.id.wv_content);
        menuLayout = (LinearLayout) rootView.findViewById(R.id.ll_menulayout);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_root);
    }


    //刷新底部导航
    public void refreshNav() {
        // A missing nav section hides the bar entirely.
        config = SdkConfigManager.getInstance().getConfiguration().nav_value;
        if (config == null) {
            setVisibility(GONE);
            return;
        }

        try {
            String isOpenNav = config.isOpenNav;
            // Only "1" shows the bar and any other value hides it, but only "0" returns here, so
            // other values still style the bar and load its content while it is hidden.
            setVisibility("1".equals(isOpenNav) ? VISIBLE : GONE);
            if ("0".equals(isOpenNav)) return;
            try {
                // Color.parseColor throws on null or malformed strings; each color block is caught
                // separately, so one bad color does not skip the others.
                divider.setBackgroundColor(Color.parseColor(config.cutOffColor));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The same background goes on both this view and the inner root layout.
                setBackgroundColor(Color.parseColor(config.backgroundColor));
                rootLayout.setBackgroundColor(Color.parseColor(config.backgroundColor));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // A null or empty navDefinedUrl selects native menu mode; any other value selects web
            // mode.
            if (TextUtils.isEmpty(config.navDefinedUrl)) {
                webView.setVisibility(GONE);
                menuLayout.setVisibility(VISIBLE);

                // loadPlugin hides the bar until onPluginReady shows it again when the flag is "1".
                loadPlugin();// 加载插件
            } else {
                webView.setVisibility(VISIBLE);
                menuLayout.setVisibility(GONE);
                loadWebUrl(config);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JavaScript is enabled and every navigation is offered to urlClickListener. With no listener,
     * both overloads return true, so the WebView opens no link beyond the initial loadUrl.
     */
    public void loadWebUrl(FootTabbarConfig config) {
        String navDefinedUrl = config.navDefinedUrl;
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return urlClickListener != null ? urlClickListener.handleUrlLoading(view, url) : true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return urlClickListener != null ? urlClickListener.handleUrlLoading(view, request) : true;
            }

        });
        webView.loadUrl(navDefinedUrl);
    }

    //绑定菜单
    public void bindMenus(final FootTabbarConfig config) {
        // Called from onPluginReady after the font is ready; a missing or empty nav list hides the
        // whole bar.
        if (config.nav == null || config.nav.size() == 0) {
            setVisibility(GONE);
            return;
        }


        // Entry i fills slot i with the glyph from the plugin font and the label menu.home, both
        // in fondColor, and stores the menu as the slot's tag.
        for (int i = 0; i < config.nav.size(); i++) {
            FootTabbarConfig.FootTabbarMenu menu = config.nav.get(i);
            LinearLayout llMenu = (LinearLayout) menuLayout.getChildAt(i);
            TextView tvTabbar = (TextView) llMenu.getChildAt(0);
            TextView tvTabbarDesc = (TextView) llMenu.getChildAt(1);
            //设置字体
            try {
                tvTabbar.setTypeface(fontHelper.getTypeface());
            } catch (Exception e) {
                e.printStackTrace();
            }

            //设置图标颜色
            tvTabbar.setTextColor(Color.parseColor(config.fondColor));
            // Stays empty if getIconText throws.
            CharSequence text = "";
            try {
                WmLogger.newLoggerWithTag("initTabview").debug("text = " + menu.font);
                text = getIconText(menu.font);
            } catch (Exception e) {
                e.printStackTrace();
            }
            WmLogger.newLoggerWithTag("initTabview").debug("text = " + text);
            tvTabbar.setText(text);

            //设置文字
            tvTabbarDesc.setTextColor(Color.parseColor(config.fondColor));
            tvTabbarDesc.setText(menu.home);
            llMenu.setTag(menu);


        }

        //超出的菜单隐藏
        if (config.nav.size() < menuLayout.getChildCount()) {
            for (int i = config.nav.size(); i < menuLayout.getChildCount(); i++) {
                menuLayout.getChildAt(i).setVisibility(GONE);
            }
        }

        // Every slot gets a listener, hidden ones included; each listener captures its own index
        // and the config passed to bindMenus.
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            final int index = i;
            menuLayout.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //设置选中
                    selectMenu(index, config);
                }
            });
        }

    }

    //选中某个
    public void selectMenu(int index, FootTabbarConfig config) {
        // Tapping the already selected item does nothing. Otherwise the listener gets the new url
        // first, and then every slot is recolored: selectedColor for the chosen index, fondColor
        // for all the others.
        if (selectedIndex != index) {
            selectedIndex = index;
            if (urlClickListener != null) urlClickListener.onNavUrl(config.nav.get(index).url);

            for (int i = 0; i < menuLayout.getChildCount(); i++) {
                LinearLayout llMenu = (LinearLayout) menuLayout.getChildAt(i);

                TextView tvTabbar = (TextView) llMenu.getChildAt(0);
                TextView tvTabbarDesc = (TextView) llMenu.getChildAt(1);
                if (i != index) {
                    tvTabbar.setTextColor(Color.parseColor(config.fondColor));
                    tvTabbarDesc.setTextColor(Color.parseColor(config.fondColor));
                    continue;
                }
                tvTabbar.setTextColor(Color.parseColor(config.selectedColor));
                tvTabbarDesc.setTextColor(Color.parseColor(config.selectedColor));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to navHeight, converted by AppUtil.dpToPx, whatever the parent's
        // spec; the width follows the parent normally.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AppUtil.dpToPx(getContext(), navHeight), MeasureSpec.EXACTLY));
    }

    //加载主题
    public void loadPlugin() {
        // The bar stays hidden while the plugin loads, and the cancel, load-failure and error
        // callbacks keep it hidden.
        setVisibility(GONE);
        new PluginUpdater(getContext(), pluginName, apkPath, true, true) {
            @Override
            public void onDownloadCancelled() {
                setVisibility(GONE);
            }

            @Override
            public void onLoadFailed(String msg) {
                WmLogger.newLoggerWithTag("FootTabbarViewForHtml").debug("loadApkFaild:" + msg);
                setVisibility(GONE);
            }

            @Override
            public void onPluginLoaded(DLPluginPackage loadedPackage) {
                // bindMenus needs fontHelper for typefaces and glyphs, and this callback is the
                // only place it is set.
                fontHelper = FontManager.getInstance(apkPath);
                fontHelper.load(loadedPackage);

            }

            @Override
            public void onPluginReady() {
                // Visibility is recomputed from the current config, because loadPlugin hid the
                // bar.
                setVisibility(config != null && "1".equals(config.isOpenNav) ? VISIBLE : GONE);
                try {
                    bindMenus(config);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reset before parsing so that a missing or bad value leaves 49; e.g. "56" gives
                // 56, "0" or "-3" falls back to 49, and "abc" throws and stays 49.
                navHeight = 49;

                try {
                    String ss = SdkConfigManager.getInstance().getConfiguration().nav_value.navHeight;
                    navHeight = Integer.parseInt(ss);
                    if (navHeight <= 0) {
                        navHeight = 49;//默认
                    }
                    // setLayoutParams requests a new layout, so onMeasure runs again with the new
                    // navHeight; a null LayoutParams, as before attachment, throws and is caught.
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = navHeight;
                    setLayoutParams(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorMessage(String msg) {
                setVisibility(GONE);
            }
        }.start();
    }


    /**
     * Resolves a glyph name through the plugin font; returns null until onPluginLoaded has run.
     */
    public CharSequence getIconText(String name) {
        return fontHelper != null ? fontHelper.getString(name) : null;
    }
}
