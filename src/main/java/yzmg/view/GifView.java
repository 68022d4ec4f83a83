/*
 * Plays GIF data in an ImageView by stepping a GifDecoder from a main-looper Handler, falling back
 * to a static bitmap when decoding fails. setImageBytes decodes the data and starts the loop; each
 * handler tick shows the next frame and reschedules itself after that frame's delay times
 * frameDelta. Window and view visibility callbacks stop and restart the loop, and detaching or a
 * back key press releases the decoder and the handler. A static counter tracks GIF loads across
 * instances.
 */
package yzmg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import unnamed.BitmapUtils;
import unnamed.GifDecoder;
import unnamed.StreamUtils;
import unnamed.WmLogger;

public class GifView extends ImageView {
    /**
     * Incremented on every setImageBytes call and decremented in releaseGif only while isGif is
     * true, so a load that fell back to a bitmap is never subtracted.
     */
    public static int gifCount = 0;
    GifDecoder gifDecoder;
    Bitmap currentFrame;
    private boolean running = false;

    /**
     * Multiplier on each frame's delay: 1 plays at the decoder's speed, 2 at half speed.
     */
    long frameDelta = 1;
    private boolean isGif = false;
    /**
     * Set once a GIF has decoded; the visibility callbacks restart the animation only after that.
     */
    private boolean loaded = false;

    protected boolean rounded = false;

    /**
     * Reaches the view only through a WeakReference, so pending messages do not keep a detached
     * view alive. releaseGif nulls it, after which startAnim and stopAnim skip it.
     */
    private GifHandler frameHandler = null;

    public void setRound(boolean rounded) {
        this.rounded = rounded;
    }

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        WeakReference<GifView> gv = new WeakReference<GifView>(this);
        this.frameHandler = new GifHandler(gv);
    }


    public void stopAnim() {
        WmLogger.newLoggerFor(this).debug("stop " + running);
        // Message 0 is the only one used, so removing it cancels the next scheduled frame.
        if (running) {
            running = false;
            if (frameHandler != null) {
                frameHandler.removeMessages(0);
            }
        }
    }

    private void startAnim() {
        // The running guard keeps repeated visibility callbacks from queuing a second frame loop.
        if (!running) {
            WmLogger.newLoggerFor(this).debug("start " + running);
            running = true;
            if (frameHandler != null) {
                frameHandler.sendEmptyMessageDelayed(0, gifDecoder.getDelay() * frameDelta);
            }
        }
    }


    /**
     * Decodes a raw resource and keeps its first frame in currentFrame, without displaying it or
     * starting the loop.
     */
    public void setSrc(int id) {
        gifDecoder = new GifDecoder();
        gifDecoder.read(getResources().openRawResource(id));
        currentFrame = gifDecoder.getFrame();
    }

    public void setImageBytes(final byte[] gifBytes, boolean animEnable) {
        // Cancels the old decoder's scheduled frame before that decoder is replaced.
        if (running) {
            stopAnim();
        }
        gifCount++;
        WmLogger.newLoggerFor(this).debug("gifSizeUnCount:" + gifCount + "创建");
        ByteArrayInputStream bais = new ByteArrayInputStream(gifBytes);
        // Set before decoding so that the per-frame setImageBitmap calls made during playback do
        // not stop the loop.
        isGif = true;
        gifDecoder = new GifDecoder();
        try {
            gifDecoder.read(bais);
            currentFrame = gifDecoder.getFrame();
            loaded = true;
            startAnim();
        } catch (OutOfMemoryError e) {
            decodeFallback(new ByteArrayInputStream(gifBytes), e);
        } catch (Exception e) {
            stopAnim();
            decodeFallback(new ByteArrayInputStream(gifBytes), e);
        }
    }

    private void decodeFallback(InputStream inputStream, Throwable e) {
        e.printStackTrace();
        System.gc();
        // Cleared before setImageBitmap, so that call stops the animation loop.
        isGif = false;
        setImageBitmap(BitmapUtils.decodeBitmap(StreamUtils.readAllBytes(inputStream)));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (!isGif) {
            stopAnim();
        }
        // With rounded set, every frame, GIF frames included, passes through toRoundedCorners with
        // radius 5.0F.
        super.setImageBitmap(rounded ? BitmapUtils.toRoundedCorners(bm, 5.0F) : bm);
    }

    public void setIsGif(boolean b) {
        this.isGif = b;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Exceptions thrown while drawing are logged and swallowed, so that draw is skipped
            // instead of crashing.
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDelta(int delta) {
        frameDelta = delta;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Restarts only when this view itself became visible, a GIF has loaded, and the window is
        // visible too.
        if (changedView == this && visibility == VISIBLE && loaded && isGif
                && getWindowVisibility() == VISIBLE) {
            startAnim();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Hiding the window stops any loop; showing it again restarts the loop only for GIFs.
        if (loaded) {
            if (visibility == VISIBLE) {
                if (isGif) {
                    startAnim();
                }
            } else {
                stopAnim();
            }
        }
    }

    static class GifHandler extends Handler {

        WeakReference<GifView> viewRef;

        public GifHandler(WeakReference<GifView> ref) {
            // Bound to the main looper, so frame updates touch the view on the UI thread.
            super(Looper.getMainLooper());
            viewRef = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GifView gifView = viewRef.get();
            if (gifView != null) {
                // When the view is no longer VISIBLE, the loop ends without rescheduling and
                // clears running, so a later startAnim can begin it again.
                if (gifView.getVisibility() == VISIBLE) {
                    // Shows the decoder's next frame, then schedules the following one; e.g. a
                    // frame delay of 100 ms with frameDelta 2 waits 200 ms.
                    gifView.setImageBitmap(gifView.gifDecoder.getNextFrame());
                    sendEmptyMessageDelayed(0, gifView.gifDecoder.getDelay() * gifView.frameDelta);
                    WmLogger.newLoggerWithTag(GifHandler.class.getSimpleName()).debug("还在显示gif图片");
                } else {
                    gifView.running = false;
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 停止动画并回收
        releaseGif();
    }

    /**
     * Stops the loop, recycles currentFrame and drops the decoder and the handler; after this,
     * startAnim schedules nothing because the handler is null.
     */
    private void releaseGif() {
        WmLogger.newLoggerFor(this).debug("开始回收gif图片");
        stopAnim();
        if (isGif) {
            gifCount--;
            WmLogger.newLoggerFor(this).debug("gifSizeUnCount:" + gifCount + "销毁");
        }
        if (currentFrame != null) {
            currentFrame.recycle();
            currentFrame = null;
        }
        gifDecoder = null;
        frameHandler = null;
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            releaseGif();
        }
        return super.onKeyDown(keyCode, event);
    }
}
