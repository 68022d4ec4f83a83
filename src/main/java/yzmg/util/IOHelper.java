package yzmg.util;

import android.text.TextUtils;

import de.greenrobot.event.EventBus;
import unnamed.AdSdkManager;
import yzmg.bean.Chapter;
import yzmg.bean.ReadeNextEvent;

/**
 * 向首页要章节：在 EventBus 上发出 ReadeNextEvent（当前章节的 order 和方向），首页
 * （BaseHomeFragment.onEventMainThread(ReadeNextEvent)）从章节历史或阅读网页取到章节后发回 Chapter。
 * 每次 loadChapter 都一定会回调 onLoadSuccess 或 onLoadError 之一。
 */
public class IOHelper {

    /**
     * 等首页回答的最长时间
     */
    private static final long TIMEOUT = 15000;

    private ChapterLoadListener listener;
    private int direction;
    private boolean answered;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            answer(null, "章节加载超时");
        }
    };

    /**
     * @param currentOrder 当前章节的 order
     * @param direction    0 上一章，2 下一章
     */
    public void loadChapter(int currentOrder, int direction, ChapterLoadListener listener) {
        this.listener = listener;
        this.direction = direction;
        this.answered = false;
        listener.onLoadStart();
        if (!EventBus.getDefault().hasSubscriberForEvent(ReadeNextEvent.class)) {
            answer(null, "没有可以提供章节的页面");
            return;
        }
        EventBus.getDefault().register(this);
        AdSdkManager.getMainHandler().postDelayed(timeoutTask, TIMEOUT);
        ReadeNextEvent event = new ReadeNextEvent();
        event.loadData = direction;
        event.currentPage = currentOrder;
        EventBus.getDefault().post(event);
    }

    /**
     * 首页发回的章节
     */
    public void onEventMainThread(Chapter chapter) {
        answer(chapter, direction == 2 ? "没有下一章了" : "没有上一章了");
    }

    private void answer(Chapter chapter, String message) {
        if (answered) {
            return;
        }
        answered = true;
        AdSdkManager.getMainHandler().removeCallbacks(timeoutTask);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (chapter == null || TextUtils.isEmpty(chapter.getContent())) {
            listener.onLoadError(1005, message, new RuntimeException(message));
        } else {
            listener.onLoadSuccess(chapter.getTitle(), chapter.getContent(), chapter, chapter.getUrl());
        }
    }

    public interface ChapterLoadListener {
        void onLoadStart();

        void onLoadSuccess(String keyword, String content, Chapter chapter, String url);

        void onLoadError(int code, String message, Exception e);
    }
}
