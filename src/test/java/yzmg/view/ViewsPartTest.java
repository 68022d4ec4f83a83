package yzmg.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnofen.ad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Set;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import unnamed.GifDecoder;
import unnamed.LoadingView;
import unnamed.SdkConfigManager;
import unnamed.SdkDataManager;
import yzmg.bean.ConfigurerationBean;

@RunWith(RobolectricTestRunner.class)
public class ViewsPartTest {

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    /** The web-page loading indicator of each config style: shown while loading, hidden at 90. */
    @Test
    public void loadingViewOfEachConfigStyleShowsWhileLoadingAndHidesAtTheEnd() throws Exception {
        // The drawables (process-wide SdkDataManager) and nineoldandroids' animation handler keep
        // the looper and clock of an earlier test in this JVM: start them new, as a new process.
        java.lang.reflect.Field instance = SdkDataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        java.lang.reflect.Field handler = com.nineoldandroids.animation.ValueAnimator.class.getDeclaredField("sAnimationHandler");
        handler.setAccessible(true);
        ((ThreadLocal<?>) handler.get(null)).remove();
        Activity a = activity();
        FrameLayout page = new FrameLayout(a);
        a.setContentView(page);
        for (int i = -1; i <= 10; i++) {
            ConfigurerationBean config = new ConfigurerationBean();
            config.load_value = new ConfigurerationBean.LoadValue();
            config.load_value.isOpenLoad = i < 0 ? "0" : "1";
            config.load_value.loadType = String.valueOf(Math.max(i, 0));
            SdkConfigManager.getInstance().setConfiguration(config);

            LoadingView loading = new LoadingView(a);
            loading.attachTo(page);
            layout(page, 480, 800);
            assertEquals(View.GONE, loading.getView().getVisibility());
            loading.updateProgress(30);
            layout(page, 480, 800);
            assertEquals(View.VISIBLE, loading.getView().getVisibility());
            if (i < 0) {
                assertEquals("30%", ((TextView) loading.getView().findViewById(R.id.tv_progress)).getText().toString());
            } else if (i == 0) {
                assertEquals(30, ((WebviewProgressBar) loading.getView().findViewById(R.id.pb_loading)).getProgress());
            } else {
                AVLoadingIndicatorView avl = (AVLoadingIndicatorView) loading.getView().findViewById(R.id.avl_loading);
                assertSame(SdkDataManager.getInstance().getHandler(String.valueOf(i)), avl.getIndicator());
                ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
                assertTrue("style " + i, avl.getIndicator().isRunning());
                avl.draw(new android.graphics.Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
            }
            loading.updateProgress(90);
            assertEquals(View.GONE, loading.getView().getVisibility());
            if (i > 0) {
                assertFalse("style " + i, ((AVLoadingIndicatorView) loading.getView().findViewById(R.id.avl_loading)).getIndicator().isRunning());
            }
            page.removeAllViews();
        }
    }

    /** The pager of the community and message screens: each state its screen sets shows one view. */
    @Test
    public void loadingPagerSwitchesItsViewOnState() {
        final Activity a = activity();
        LoadingPagerFrameLayout pager = new LoadingPagerFrameLayout(a) {
            public View createLoadingView() { return View.inflate(a, R.layout.layout_loading, null); }
            public View createErrorView() { return View.inflate(a, R.layout.layout_error, null); }
            public View createEmptyView() { return View.inflate(a, R.layout.layout_empty, null); }
            public View createSucceedView() { return new TextView(a); }
        };
        a.setContentView(pager);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, pager.getmLoadingView().getVisibility());
        assertNotNull(pager.getmErrorView().findViewById(R.id.btn_reload));

        pager.setState(LoadingPagerFrameLayout.LoadingState.SUCCEED);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, pager.getmSucceedView().getVisibility());
        assertEquals(View.INVISIBLE, pager.getmLoadingView().getVisibility());

        pager.setState(LoadingPagerFrameLayout.LoadingState.ERROR);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, pager.getmErrorView().getVisibility());
        assertEquals(View.INVISIBLE, pager.getmSucceedView().getVisibility());

        // A view set later replaces the old one and follows the states from then on.
        View newEmpty = new TextView(a);
        pager.setEmptyView(newEmpty);
        ShadowLooper.idleMainLooper();
        assertSame(newEmpty, pager.getmEmptyView());
        assertEquals(View.INVISIBLE, newEmpty.getVisibility());
        pager.setState(LoadingPagerFrameLayout.LoadingState.EMPTY);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, newEmpty.getVisibility());
        assertEquals(View.INVISIBLE, pager.getmErrorView().getVisibility());
    }

    /** Pull-to-refresh: the scroll view answers by its position, and a pull from the top refreshes. */
    @Test
    public void pullTargetsAnswerByScrollPositionInsideRefreshLayout() {
        Activity a = activity();
        AllViewRefreshLayout refresh = new AllViewRefreshLayout(a);
        WMRecycleviewRefreshHeadView head = new WMRecycleviewRefreshHeadView(a);
        PullableScrollView scroll = new PullableScrollView(a);
        View tall = new View(a);
        tall.setMinimumHeight(3000);
        scroll.addView(tall, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3000));
        refresh.addView(head);
        refresh.addView(scroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refresh.addView(new WMRecycleviewRefreshFootView(a));
        a.setContentView(refresh);
        layout(refresh, 480, 800);

        scroll.scrollTo(0, 3000 - 800);
        assertTrue(scroll.canPullUp());
        assertFalse(scroll.canPullDown());
        scroll.scrollTo(0, 100);
        assertFalse(scroll.canPullUp());
        scroll.scrollTo(0, 0);
        assertTrue(scroll.canPullDown());

        // A list (inside a PullableFramLayout, which asks its visible child) answers by its rows.
        PullableFramLayout frame = new PullableFramLayout(a);
        PullableListview list = new PullableListview(a);
        String[] rows = new String[60];
        java.util.Arrays.fill(rows, "row");
        list.setAdapter(new android.widget.ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, rows));
        frame.addView(list);
        layout(frame, 480, 800);
        assertTrue(frame.canPullDown());
        assertFalse(list.canPullUp());
        list.setSelection(59);
        layout(frame, 480, 800);
        assertTrue(list.canPullUp());
        list.setSelection(0);
        layout(frame, 480, 800);
        assertFalse(list.canPullUp());
        assertTrue(frame.canPullDown());

        final boolean[] refreshed = {false};
        refresh.setOnRefreshListener(new AllViewRefreshLayout.OnRefreshListener() {
            public void onRefresh(AllViewRefreshLayout l) { refreshed[0] = true; }
            public void onLoadMore(AllViewRefreshLayout l) { }
        });
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 760; y += 50) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 760, 0));
        assertTrue(refreshed[0]);
        assertEquals("正在刷新...", ((TextView) head.getChildAt(1)).getText().toString());
        refresh.refresFinished(AllViewRefreshLayout.SUCCEED);
        assertEquals("刷新成功", ((TextView) head.getChildAt(1)).getText().toString());
    }

    /** The refresh layout's rebound thread ends with its screen. */
    @Test
    public void refreshLayoutTimerThreadEndsWithItsScreen() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        screen.get().setContentView(new AllViewRefreshLayout(screen.get()));
        Thread timer = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Timer-")) {
                timer = t;
            }
        }
        assertNotNull(timer);
        screen.pause().stop().destroy();
        timer.join(2000);
        assertFalse(timer.isAlive());
    }

    /** Styleables: attributes written in a layout (or an attribute set) reach the views. */
    @Test
    public void customAttributesAreRead() {
        Activity a = activity();
        float density = a.getResources().getDisplayMetrics().density;
        View root = View.inflate(a, R.layout.layout_loading_indicator, null);
        AVLoadingIndicatorView avl = (AVLoadingIndicatorView) root.findViewById(R.id.avl_loading);
        avl.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals((int) (40 * density), avl.getMeasuredWidth());
        assertTrue(avl.getIndicator() instanceof unnamed.ThreeBounceDrawable);

        AttributeSet ratio = Robolectric.buildAttributeSet().addAttribute(R.attr.ratio, "2").build();
        RatioImageView image = new RatioImageView(a, ratio);
        image.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(100, image.getMeasuredHeight());

        AttributeSet size = Robolectric.buildAttributeSet().addAttribute(R.attr.size, "30px").build();
        CheckBoxSample box = new CheckBoxSample(a, size);
        box.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(30, box.getMeasuredWidth());
        box.toggle();
        assertTrue(box.isChecked());
    }

    /** GifView's decoder: frames composed in order, delays in ms, interlaced rows put back. */
    @Test
    public void gifDecoderReadsFramesAndDelays() throws Exception {
        byte[] gif = twoFrameGif();
        GifDecoder decoder = new GifDecoder();
        assertEquals(2, decoder.read(new ByteArrayInputStream(gif)));
        Bitmap first = decoder.getFrame();
        assertEquals(16, first.getWidth());
        assertEquals(0xffff0000, first.getPixel(3, 3));
        assertEquals(0xff0000ff, first.getPixel(3, 12));
        assertEquals(70, decoder.getDelay());
        Bitmap second = decoder.getNextFrame();
        assertEquals(0xff00ff00, second.getPixel(3, 3));
        assertEquals(250, decoder.getDelay());
        assertSame(first, decoder.getNextFrame());

        // cut off inside the second frame's control block: the first frame is kept
        int cut = gif.length - 1;
        while (!(gif[cut] == 0x21 && gif[cut + 1] == (byte) 0xF9)) {
            cut--;
        }
        assertEquals(1, new GifDecoder().read(new ByteArrayInputStream(Arrays.copyOf(gif, cut + 4))));

        // Not a GIF: an error, and the stream is back at its start for another decoder.
        ByteArrayInputStream png = new ByteArrayInputStream(new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        try {
            new GifDecoder().read(png);
            throw new AssertionError("no error");
        } catch (IllegalArgumentException expected) {
            assertEquals(8, png.available());
        }
    }

    private static byte[] twoFrameGif() throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
        writer.setOutput(out);
        writer.prepareWriteSequence(null);
        int[][] colors = {{0xff0000, 0x0000ff}, {0x00ff00, 0x0000ff}};
        int[] delays = {7, 25};
        for (int f = 0; f < 2; f++) {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    img.setRGB(x, y, y < 8 ? colors[f][0] : colors[f][1]);
                }
            }
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setProgressiveMode(f == 1 ? ImageWriteParam.MODE_DEFAULT : ImageWriteParam.MODE_DISABLED);
            IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(img), param);
            String format = meta.getNativeMetadataFormatName();
            IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
            IIOMetadataNode gce = new IIOMetadataNode("GraphicControlExtension");
            gce.setAttribute("disposalMethod", "none");
            gce.setAttribute("userInputFlag", "FALSE");
            gce.setAttribute("transparentColorFlag", "FALSE");
            gce.setAttribute("delayTime", String.valueOf(delays[f]));
            gce.setAttribute("transparentColorIndex", "0");
            root.appendChild(gce);
            meta.setFromTree(format, root);
            writer.writeToSequence(new IIOImage(img, null, meta), param);
        }
        writer.endWriteSequence();
        out.close();
        return bytes.toByteArray();
    }
}
