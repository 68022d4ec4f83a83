package yzmg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnofen.ad.MainActivity;
import com.galnofen.ad.R;

import core.util.SPUtil;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import unnamed.BookPage;
import unnamed.SdkConfigManager;
import unnamed.StartTestSupport;
import yzmg.bean.StoryConfigBean;
import yzmg.beantwo.JsJavaCallEachOtherObject;
import yzmg.view.HengFuGuangGaoLinearLayoutView;
import yzmg.view.PageWidget;
import yzmg.view.SeekBarForBook;

/**
 * The book reader, started as the app starts it (ViewBooksActivity with novel_title,
 * novel_content and pageOrder), with the home page (MainActivity's BaseHomeFragment) behind it
 * answering the chapter requests, and the stand-in server for the ad and the converter download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReaderTest.TextBoundsPaint.class)
public class ReaderTest extends StartTestSupport {

    /**
     * The host's fonts: Robolectric's default (legacy) graphics measure a character as 1 px wide
     * and leave text bounds empty; this gives a glyph the text size as its height.
     */
    @Implements(Paint.class)
    public static class TextBoundsPaint extends ShadowPaint {
        @RealObject
        Paint real;

        @Implementation
        protected void getTextBounds(String text, int start, int end, Rect bounds) {
            bounds.set(0, -(int) real.getTextSize(), (int) real.measureText(text, start, end), 0);
        }
    }

    private ActivityController<ViewBooksActivity> controller;
    private ViewBooksActivity reader;

    @Before
    public void freshProcessState() throws Exception {
        // a new process: no subscribers left on the bus, settings read again from the store
        set(EventBus.class, null, "defaultInstance", null);
        set(SdkConfigManager.class, SdkConfigManager.getInstance(), "storyConfig", null);
    }

    // ------------------------------------------------------------------------------------------
    // jobs

    @Test
    public void chapterIsPagedTurnedAndItsNeighboursComeThroughTheHomePage() throws Exception {
        hostStart();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        JsJavaCallEachOtherObject page = jsObj(home.get());
        home.pause().stop();

        open("第一章", text("甲", 40), 0);
        BookPage book = book();
        PageWidget widget = widget();
        assertTrue(book.getPageCount() > 2);
        assertEquals(widget.getWidth(), ((Bitmap) get(reader, "bitmapCurrent")).getWidth());
        assertEquals(widget.getHeight(), ((Bitmap) get(reader, "bitmapNext")).getHeight());

        // by touch
        turn(true);
        assertEquals(1, book.getPageIndex());
        turn(false);
        assertEquals(0, book.getPageIndex());
        // by the menu's ‹ › buttons
        tapMiddle();
        PopupWindow menu = (PopupWindow) get(reader, "settingsPopup");
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.tv_chapter_next).performClick();
        idle(1000);
        assertEquals(1, book.getPageIndex());
        menu.getContentView().findViewById(R.id.tv_chapter_pre).performClick();
        idle(1000);
        assertEquals(0, book.getPageIndex());

        // past the last page: the request goes to the home page, whose page reports the next
        // chapter through jsObj (played here as the page would)
        while (book.getPageIndex() < book.getPageCount() - 1) {
            turn(true);
        }
        turn(true);
        assertEquals("第一章", title(book));
        page.clickAdForPage("", "", text("乙", 30), "第二章", "");
        idle(100);
        assertEquals("第二章", title(book));
        assertEquals(0, book.getPageIndex());
        assertTrue(widget.isEnabled());

        // before the first page: the previous chapter, opened on its last page
        turn(false);
        page.clickAdForPage("", "", text("甲", 40), "第一章", "");
        idle(100);
        assertEquals("第一章", title(book));
        assertEquals(book.getPageCount() - 1, book.getPageIndex());

        // the next chapter again: now the home page answers from its history, without the page
        turn(true);
        idle(100);
        assertEquals("第二章", title(book));
    }

    /** The page on the shown home page hands over a chapter: the reader opens with it (request 153). */
    @Test
    public void aChapterHandedToTheShownHomePageOpensTheReader() throws Exception {
        hostStart();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        jsObj(home.get()).clickAdForPage("", "", text("甲", 40), "第一章", "");
        idle(100);
        org.robolectric.shadows.ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(home.get()).getNextStartedActivityForResult();
        } while (next != null && (next.intent.getComponent() == null
                || !ViewBooksActivity.class.getName().equals(next.intent.getComponent().getClassName())));
        assertEquals(153, next.requestCode);
        assertEquals("第一章", next.intent.getStringExtra("novel_title"));
        assertEquals(text("甲", 40), next.intent.getStringExtra("novel_content"));
    }

    @Test
    public void topMenuSeeksSwitchesNightModeAndGoesBack() throws Exception {
        hostStart();
        open("第一章", text("甲", 60), 0);
        BookPage book = book();
        tapMiddle();
        PopupWindow menu = (PopupWindow) get(reader, "settingsPopup");
        View content = menu.getContentView();

        // a tap in the middle of the chapter seek bar
        SeekBarForBook seek = (SeekBarForBook) content.findViewById(R.id.sb_chapter);
        drawn(seek);
        touch(seek, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f, seek.getHeight() / 2f);
        touch(seek, MotionEvent.ACTION_UP, seek.getWidth() / 2f, seek.getHeight() / 2f);
        int middle = book.getPageCount() / 2;
        assertTrue("page " + book.getPageIndex(), Math.abs(book.getPageIndex() - middle) <= 1);

        StoryConfigBean.BasicSettingConfig basic = config().basicSettingConfig;
        content.findViewById(R.id.ll_night).performClick();
        assertTrue(basic.isNight);
        assertEquals("夜间", ((TextView) content.findViewById(R.id.tv_night_light)).getText().toString());
        assertColors(book, basic.nightBgColor, basic.nightFontColor);
        content.findViewById(R.id.ll_night).performClick();
        assertFalse(basic.isNight);
        assertColors(book, basic.lightBgColor, basic.lightFontColor);

        content.findViewById(R.id.tv_back).performClick();
        assertTrue(reader.isFinishing());
    }

    @Test
    public void settingsPanelChangesFontSizeAndPresetColoursAndOpensSpacing() throws Exception {
        hostStart();
        open("第一章", text("甲", 60), 0);
        BookPage book = book();
        for (int i = 0; i < 3; i++) {
            turn(true);
        }
        String shown = pageText(book);
        int pages = book.getPageCount();
        View panel = openSettings();

        panel.findViewById(R.id.tv_font_add).performClick();
        panel.findViewById(R.id.tv_font_add).performClick();
        assertEquals(22, config().settingDetailConfig.fontSize);
        assertEquals("22", ((TextView) panel.findViewById(R.id.tv_font_size)).getText().toString());
        assertTrue(book.getPageCount() > pages);
        // the page shown still holds the start of the page read before
        assertTrue(pageText(book).contains(shown.substring(0, 5)));
        panel.findViewById(R.id.tv_font_jian).performClick();
        assertEquals(21, config().settingDetailConfig.fontSize);

        config().basicSettingConfig.useBitmap = true;
        panel.findViewById(R.id.rsv_three).performClick();
        assertFalse(config().basicSettingConfig.useBitmap);
        assertColors(book, "#393131", "#a5a59c");
        assertEquals("#393131", config().basicSettingConfig.lightBgColor);

        panel.findViewById(R.id.cb_duan).performClick();
        assertTrue(((PopupWindow) get(reader, "themePopup")).isShowing());
    }

    @Test
    public void moreColoursSetBackgroundAndTextAndAPickedPictureBecomesTheBackground() throws Exception {
        hostStart();
        open("第一章", text("甲", 20), 0);
        BookPage book = book();
        openSettings().findViewById(R.id.cb_color_more).performClick();
        PopupWindow colours = (PopupWindow) get(reader, "colorPopup");
        assertTrue(colours.isShowing());
        View content = colours.getContentView();
        ViewGroup pager = (ViewGroup) content.findViewById(R.id.wchv_color);
        java.util.List<?> pages = (java.util.List<?>) ((unnamed.ColorPagerAdapter)
                ((android.support.v4.view.ViewPager) pager).getAdapter()).pageViews;

        pickColour((View) pages.get(0), 13);
        assertEquals(Color.parseColor("#ffffff"), get(book, "backgroundColor"));
        assertEquals("#ffffff", config().basicSettingConfig.lightBgColor);
        content.findViewById(R.id.rb_font).performClick();
        pickColour((View) pages.get(1), 3);
        assertEquals(Color.parseColor("#636363"), get(book, "textColor"));
        assertEquals("#636363", config().basicSettingConfig.lightFontColor);

        // a picture from the gallery (request 17)
        content.findViewById(R.id.tv_pic_select).performClick();
        Intent pick = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        final File picture = picture(new File(app.getCacheDir(), "picked.png"));
        Uri uri = Uri.parse("content://gallery.test/images/7");
        shadowOf(reader.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public int getColumnIndexOrThrow(String column) {
                return "_data".equals(column) ? 0 : -1;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int index) {
                return picture.getAbsolutePath();
            }

            @Override
            public void close() {
            }
        });
        shadowOf(reader).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(uri));
        waitFor(new Condition() {
            @Override
            public boolean met() throws Exception {
                return get(book(), "background") != null;
            }
        });
        Bitmap background = (Bitmap) get(book, "background");
        assertEquals(widget().getWidth(), background.getWidth());
        assertTrue(config().basicSettingConfig.useBitmap);
        assertTrue(new File(config().colorSettingDetailConfig.bitmapPath).exists());

        // a provider with nothing for the picked picture
        shadowOf(reader).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.test/images/8")));
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(reader.isFinishing());
    }

    @Test
    public void traditionalCharactersComeFromTheDownloadedConverter() throws Exception {
        hostStart();
        open("第一章", text("甲", 20), 0);
        BookPage book = book();
        View panel = openSettings();
        android.widget.CheckBox fanti = (android.widget.CheckBox) panel.findViewById(R.id.cb_fanti);

        // the first toggle is answered "no": nothing is downloaded
        fanti.setChecked(true);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(content(book).contains("这是一个简单的测试"));

        // toggled off, then the download is confirmed: the plug-in jar comes from the server, and
        // the choice of this toggle (simplified) is the one applied
        fanti.setChecked(false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return reader.converters != null;
            }
        });
        StoryConfigBean.SettingDetailConfig detail = config().settingDetailConfig;
        assertTrue(new File(detail.fangtiJarPath, detail.fangtiJarName).length() > 0);
        assertTrue(content(book).contains("这是一个简单的测试"));

        // with the converter loaded, each toggle converts the text
        fanti.setChecked(true);
        assertTrue(detail.isFanti);
        assertTrue(content(book).contains("這是一個簡單的測試"));
        fanti.setChecked(false);
        assertFalse(detail.isFanti);
        assertTrue(content(book).contains("这是一个简单的测试"));
    }

    @Test
    public void settingsAreSavedOnStopAndRestoredOnTheNextOpen() throws Exception {
        hostStart();
        open("第一章", text("甲", 30), 0);
        openSettings().findViewById(R.id.tv_font_add).performClick();
        tapMiddle();
        ((PopupWindow) get(reader, "settingsPopup")).getContentView().findViewById(R.id.ll_night).performClick();
        controller.pause().stop();
        String stored = SPUtil.getString(app, "StoryConfig", "");
        assertTrue(stored, stored.contains("\"fontSize\":21") && stored.contains("\"isNight\":true"));

        // next open, in a new process
        set(SdkConfigManager.class, SdkConfigManager.getInstance(), "storyConfig", null);
        open("第一章", text("甲", 30), 0);
        BookPage book = book();
        assertEquals(21, get(book, "fontSize"));
        assertColors(book, config().basicSettingConfig.nightBgColor, config().basicSettingConfig.nightFontColor);
        PopupWindow menu = (PopupWindow) get(reader, "settingsPopup");
        assertEquals("夜间", ((TextView) menu.getContentView().findViewById(R.id.tv_night_light)).getText().toString());

        // day mode with a background picture (picked earlier) keeps the text colour chosen earlier
        menu.getContentView().findViewById(R.id.ll_night).performClick();
        config().basicSettingConfig.useBitmap = true;
        config().basicSettingConfig.lightFontColor = "#123456";
        picture(new File(config().colorSettingDetailConfig.bitmapPath));
        controller.pause().stop();
        set(SdkConfigManager.class, SdkConfigManager.getInstance(), "storyConfig", null);
        open("第一章", text("甲", 30), 0);
        assertNotNull(get(book(), "background"));
        assertEquals(Color.parseColor("#123456"), get(book(), "textColor"));
    }

    @Test
    public void bannerAdIsShownAndRefreshedOnItsTimer() throws Exception {
        configWith("{\"zoneid\": \"9003\", \"adtplid\": \"3\"", "{\"zoneid\": \"7119\", \"adtplid\": \"19\"",
                "\"interval_time\": 180000", "\"interval_time\": 300");
        hostStart();
        open("第一章", text("甲", 20), 0);
        // reader_advplace "0": the banner of slot type 19 goes to the top
        final ViewGroup top = (ViewGroup) reader.findViewById(R.id.ll_ad_top);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return banner(top) != null && banner(top).getImageViewBitmapDrawable() != null;
            }
        });
        final HengFuGuangGaoLinearLayoutView banner = banner(top);
        final Object first = banner.getImageViewBitmapDrawable();
        // the next tick of the timer loads the slot again into the same view
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return banner.getImageViewBitmapDrawable() != first;
            }
        });
        assertNotSame(first, banner.getImageViewBitmapDrawable());
        assertEquals(1, top.getChildCount());
        assertEquals(0, ((ViewGroup) reader.findViewById(R.id.ll_ad_bottom)).getChildCount());
        controller.pause().stop();
        assertEquals(null, get(reader, "adTimer"));
    }

    // ------------------------------------------------------------------------------------------
    // rules and error paths

    @Test
    public void aChapterRequestThatCannotBeAnsweredEndsInAnErrorAndLeavesPagingOn() throws Exception {
        hostStart();
        open("第一章", text("甲", 5), 0);
        BookPage book = book();
        assertEquals(1, book.getPageCount());

        // no home page on the bus
        turn(true);
        assertEquals("没有可以提供章节的页面", ShadowToast.getTextOfLatestToast());
        assertTrue(((PopupWindow) get(reader, "settingsPopup")).isShowing());
        ((PopupWindow) get(reader, "settingsPopup")).dismiss();

        // a home page whose page never answers
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        turn(true);
        assertFalse(widget().isEnabled());
        idle(16000);
        assertEquals("章节加载超时", ShadowToast.getTextOfLatestToast());
        assertTrue(widget().isEnabled());

        // no network
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        turn(true);
        assertEquals("您已断开与互联网的连接", ShadowToast.getTextOfLatestToast());
        assertEquals("第一章", title(book));
    }

    @Test
    public void aResizedPageIsLaidOutToTheNewWidthAndHeight() throws Exception {
        hostStart();
        open("第一章", text("甲", 40), 0);
        PageWidget widget = widget();
        int width = widget.getWidth() / 2;
        int height = widget.getHeight() - 40;
        widget.layout(0, 0, width, height);
        BookPage book = book();
        assertEquals(width - 30, get(book, "textWidth"));
        assertEquals(height - 30, get(book, "textHeight"));
        assertEquals(width, ((Bitmap) get(reader, "bitmapCurrent")).getWidth());
    }

    // ------------------------------------------------------------------------------------------
    // helpers

    private void open(String title, String content, int order) throws Exception {
        Intent intent = new Intent(app, ViewBooksActivity.class);
        intent.putExtra("novel_title", title);
        intent.putExtra("novel_content", content);
        intent.putExtra("pageOrder", order);
        controller = Robolectric.buildActivity(ViewBooksActivity.class, intent).setup();
        reader = controller.get();
        idle(100);
    }

    /** Paragraphs of simplified text, each one marked so that no two are alike. */
    private static String text(String mark, int paragraphs) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < paragraphs; i++) {
            b.append(mark).append(i).append("这是一个简单的测试，他们发现了头发。\n");
        }
        return b.toString();
    }

    private static HengFuGuangGaoLinearLayoutView banner(ViewGroup layout) {
        return layout.getChildCount() == 0 ? null : (HengFuGuangGaoLinearLayoutView) layout.getChildAt(0);
    }

    private static File picture(File file) throws Exception {
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 60, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private JsJavaCallEachOtherObject jsObj(MainActivity home) {
        WebView web = findWebView(home.getWindow().getDecorView());
        return (JsJavaCallEachOtherObject) shadowOf(web).getJavascriptInterface("jsObj");
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View openSettings() throws Exception {
        tapMiddle();
        ((PopupWindow) get(reader, "settingsPopup")).getContentView().findViewById(R.id.ll_setting_dital).performClick();
        PopupWindow panel = (PopupWindow) get(reader, "fontSettingPopup");
        assertTrue(panel.isShowing());
        return panel.getContentView();
    }

    private void pickColour(View page, int position) {
        GridView grid = (GridView) page.findViewById(R.id.gv_color);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private void turn(boolean forward) {
        PageWidget widget = widget();
        float x = forward ? widget.getWidth() - 5 : 5;
        float to = forward ? x - 60 : x + 60;
        float y = widget.getHeight() / 2f;
        touch(widget, MotionEvent.ACTION_DOWN, x, y);
        touch(widget, MotionEvent.ACTION_MOVE, to, y);
        touch(widget, MotionEvent.ACTION_UP, to, y);
        idle(1000);
    }

    private void tapMiddle() {
        PageWidget widget = widget();
        touch(widget, MotionEvent.ACTION_DOWN, widget.getWidth() / 2f, widget.getHeight() / 2f);
        touch(widget, MotionEvent.ACTION_UP, widget.getWidth() / 2f, widget.getHeight() / 2f);
        idle(100);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void drawn(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private PageWidget widget() {
        return (PageWidget) reader.findViewById(R.id.pw_book);
    }

    private BookPage book() throws Exception {
        return (BookPage) get(reader, "pageFactory");
    }

    private static StoryConfigBean config() {
        return SdkConfigManager.getInstance().getStoryConfig();
    }

    private static String title(BookPage book) throws Exception {
        return ((yzmg.bean.Chapter) get(book, "chapter")).getTitle();
    }

    private static String content(BookPage book) throws Exception {
        return (String) get(book, "content");
    }

    private static String pageText(BookPage book) throws Exception {
        StringBuilder b = new StringBuilder();
        for (String line : (java.util.Vector<String>) get(book, "currentLines")) {
            b.append(line);
        }
        return b.toString();
    }

    private static void assertColors(BookPage book, String background, String text) throws Exception {
        assertEquals(Color.parseColor(background), get(book, "backgroundColor"));
        assertEquals(Color.parseColor(text), get(book, "textColor"));
    }

    private static Object get(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
