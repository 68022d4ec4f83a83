/*
 * Paginates a chapter's text for a fixed-size drawing area and draws one page at a time onto a
 * Canvas. slicePages wraps the text into pages of lines with the text Paint's breakText, and
 * nextPage and prevPage move pageNum within those pages. At either end they ask IOHelper for the
 * neighbouring chapter, which is re-sliced on arrival and opened on its first or last page.
 * setFontSize, resize and convertChinese re-slice the current chapter and keep the reader near the
 * same text: they find the current page's position in the joined text before slicing and map it
 * back with findPageByCharIndex. PageState carries that position across consecutive layout
 * changes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.format.Time;

import java.text.DecimalFormat;
import java.util.Vector;

import yzmg.bean.Chapter;
import yzmg.dynamic.IZHConverter;
import yzmg.util.IOHelper;

public class BookPage {

    /**
     * Baseline step between lines: twice the height of one glyph's bounds, recomputed when the
     * font size changes.
     */
    private int lineHeight;
    private Bitmap background;
    private Paint textPaint;
    private Paint infoPaint;
    private Chapter chapter;
    private int viewWidth;
    private int viewHeight;
    /**
     * Target rows per page: text area height divided by lineHeight, minus two rows. Example: an
     * 800 px tall view gives textHeight 770; with glyph bounds 22 px tall lineHeight is 44 and 770
     * / 44 = 17, so 15 rows.
     */
    private int linesPerPage;
    private String content;
    private int contentLength;
    private int pageStart;
    private int pageEnd;
    /**
     * Each entry is one page held as its wrapped lines, without newline characters; joining them
     * gives the text that buildContentString and findPageByCharIndex index into.
     */
    private Vector<Vector<String>> pages;
    /**
     * Lines shown by drawPage; starts empty, so a chapter with no text draws nothing.
     */
    private Vector<String> currentLines;
    private int paddingX = 15;
    private int paddingY = 15;
    private int textWidth;
    private int textHeight;
    private int fontSize;
    private int backgroundColor;
    private int textColor;
    private PageChangeListener pageChangeListener;
    //页的状态
    private PageState pageState;
    /**
     * 当前页数,对于pages中的页面
     */
    int pageNum;
    //当前加载状态
    private boolean loading = false;
    private LoadCallback listener;

    private WmLogger logger;
    private boolean redrawing;
    //是否已分页的标记
    private boolean paged;
    /**
     * Last joined text built by buildContentString; dropped when a new chapter loads.
     */
    private StringBuilder contentBuilder;


    public BookPage(int width, int height, Chapter chapter) {
        this.viewHeight = height;
        this.viewWidth = width;
        this.chapter = chapter;
        init();
    }

    public int getPageIndex() {
        return pageNum;
    }

    public int getPageCount() {
        return pages == null ? 0 : pages.size();
    }

    /**
     * Resets colours, font size and the padding-derived sizes, then slices the current chapter;
     * viewWidth, viewHeight and chapter must already be set, as the constructor does.
     */
    protected void init() {
        background = null;
        backgroundColor = 0xFFFF9E85;
        textColor = 0xFF000000;
        content = chapter.getContent();
        contentLength = content.length();
        pageStart = 0;
        pageEnd = 0;
        fontSize = 30;
        currentLines = new Vector<>();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(fontSize);
        textPaint.setColor(textColor);

        infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        infoPaint.setTextAlign(Paint.Align.LEFT);
        infoPaint.setTextSize(fontSize / 2);
        infoPaint.setColor(textColor);

        Rect r = new Rect();
        textPaint.getTextBounds("王", 0, 1, r);
        lineHeight = r.height() * 4 / 2;
        textWidth = viewWidth - paddingX * 2;
        textHeight = viewHeight - paddingY * 2;
        linesPerPage = (int) (textHeight / lineHeight) - 2;
        paged = true;

        redrawing = false;
        pages = new Vector<>();
        pageNum = 0;
        logger = WmLogger.newLoggerWithTag("BookPage");
        slicePages();
    }

    /**
     * Rebuilds pages from content and contentLength using the current textWidth and linesPerPage.
     * Each paragraph up to the next newline is cut by breakText into as many lines as fit, and an
     * empty paragraph becomes one empty line. The newline itself is skipped only once its
     * paragraph is fully placed, and empty content yields no pages at all.
     */
    protected void slicePages() {
        pages.clear();// clear before all pages is calculated.
        logger.error("slicePage chapterLen:" + contentLength);
        for (int i = 0; i < contentLength; ) {
            Vector<String> lines = new Vector<>();
            pageStart = i;
            // 每一行,直到一页的行数已满,或者内容已经全部
            while (lines.size() < linesPerPage && i < contentLength) {
                // With no newline left the paragraph runs to the end of the text; the later
                // newline skip then moves i one past contentLength, which still ends both loops.
                int j = content.indexOf("\n", i);
                if (j == -1) {
                    j = content.length();
                }
                //从头到指定的回车的内容,作为1段
                String l = content.substring(i, j);
                if (i == j) {// empty line
                    lines.add("");
                }
                // measure whether the result is too long
                while (l.length() > 0) {
                    // measure width of this paragraph,
                    // if too long, it will be cutting into more line,
                    // and the left length is returned to the word length
                    int count = textPaint.breakText(l, true, textWidth, null);
                    lines.add(l.substring(0, count));
                    l = l.substring(count);
                    i += count;
                    // This check runs after a line is added, so a page ends only once it holds
                    // more than linesPerPage lines, and a long paragraph can leave linesPerPage +
                    // 1 lines on a page. The rest of the paragraph stays in l, i is not moved past
                    // its newline, and the next page resumes mid-paragraph at i.
                    if (lines.size() > linesPerPage) {
                        // reach the linesPerPage
                        break;
                    }
                }
                if (l.length() == 0) {
                    // it means it finish cutting the paragraph
                    // overwrite the newline
                    i += ("\n").length();
                }
            }
            pages.add(lines);
        }
    }

    /**
     * On the last page this defers to loadNextChapter, which returns false in every path, so the
     * call returns false there and the new chapter arrives later through the load callback.
     */
    public boolean nextPage() {
        if (isLastPage()) {
            if (!loadNextChapter()) {
                return false;
            }
        }
        // A page turn marks pageState valid, so the next font size or resize change takes its
        // anchor from the page shown then.
        pageState = pageState != null ? pageState : new PageState(true, -1);
        pageState.valid = true;
        //要保证pageNum有效性
        currentLines = pages.get(++pageNum);
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(pages.size(), pageNum, true);
        }
        return true;
    }

    /**
     * Mirror of nextPage; loadPrevChapter also returns false in every path, so a move from the
     * first page stops here.
     */
    public boolean prevPage() {
        if (isFirstPage()) {
            if (!loadPrevChapter()) {
                return false;
            }
        }
        pageState = pageState != null ? pageState : new PageState(true, -1);
        pageState.valid = true;
        //要保证pageNum有效性
        currentLines = pages.get(--pageNum);
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(pages.size(), pageNum, true);
        }
        return true;
    }

    /**
     * 加载当前的下一章,末页时候使用
     */
    public boolean loadNextChapter() {
        // A request in flight blocks another one; loading only becomes true once IOHelper reports
        // onLoadStart.
        if (loading) {
            return false;
        }
        //请求下一章的数据
        int current = chapter.getOrder();
        logger.debug("current order=" + current);
        // The offline error 1004 is reported only when a listener is set; without a listener the
        // request goes ahead.
        if (!NetworkUtils.isNetworkAvailable(AdSdkManager.getAppContext()) && listener != null) {
            listener.onLoadError(1004, "您已断开与互联网的连接", new RuntimeException("网络连接失败,请打开网络再试"));
        } else {
            new IOHelper().loadChapter(current, 2, new IOHelper.ChapterLoadListener() {
                @Override
                public void onLoadStart() {
                    loading = true;
                    if (listener != null) {
                        listener.onLoadStart();
                    }
                }

                @Override
                public void onLoadSuccess(String keyword, String contentStr, Chapter chapter, String url) {
                    //更新文本数据
                    if (chapter != null) {
                        // The callback's chapter parameter shadows the field, hence the qualified
                        // assignment.
                        BookPage.this.chapter = chapter;
                        content = chapter.getContent();
                        contentLength = contentStr.length();
                        //改变文本数据,重新构建page,然后改变当前显示页
                        pageStart = 0;
                        pageEnd = 0;
                        slicePages();
                        // The next chapter opens on its first page.
                        pageNum = 0;
                        currentLines = pages.get(pageNum);
                        pageState = pageState == null ? new PageState(true, -1) : pageState;
                        pageState.valid = true;
                        //通知
                        if (pageChangeListener != null) {
                            pageChangeListener.onPageChanged(pages.size(), pageNum, true);
                        }
                    }
                    // loading is cleared and onLoadFinish fires even when no chapter came back, in
                    // which case the old pages stay.
                    loading = false;
                    contentBuilder = null;
                    if (listener != null) {
                        listener.onLoadFinish();
                    }
                }

                @Override
                public void onLoadError(int errorCode, String keyword, Exception e) {
                    loading = false;
                    if (listener != null) {
                        // The upstream error code is forwarded, and the keyword is passed in
                        // the message slot.
                        listener.onLoadError(errorCode, keyword, e);
                    }
                }
            });
        }
        return false;
    }

    /**
     * 加载当前的上一章,首页时候使用
     */
    public boolean loadPrevChapter() {
        if (loading) {
            //提示正在加载
            logger.debug("正在加载,请稍后");
            return false;
        } else {
            // As in loadNextChapter, the offline report needs a listener; here it also ends the
            // call, and without a listener the request goes ahead.
            if (!NetworkUtils.isNetworkAvailable(AdSdkManager.getAppContext()) && listener != null) {
                listener.onLoadError(1004, "您已断开与互联网的连接", new RuntimeException("网络连接失败,请打开网络再试"));
                return false;
            } else {
                int current = chapter.getOrder();
                new IOHelper().loadChapter(current, 0, new IOHelper.ChapterLoadListener() {
                    @Override
                    public void onLoadStart() {
                        loading = true;
                        if (listener != null) {
                            listener.onLoadStart();
                        }
                    }

                    @Override
                    public void onLoadSuccess(String keyword, String contentStr,
                                              Chapter chapter, String url) {
                        //更新文本数据
                        if (chapter != null) {
                            BookPage.this.chapter = chapter;
                            content = chapter.getContent();
                            contentLength = contentStr.length();
                            //改变文本数据,重新构建page,然后改变当前显示页
                            pageStart = contentLength;
                            pageEnd = contentLength;
                            slicePages();
                            pageNum = pages.size() - 1;//进入最后一页
                            currentLines = pages.get(pageNum);
                            pageState = pageState == null ? new PageState(true, -1) : pageState;
                            pageState.valid = true;
                            contentBuilder = null;
                            if (pageChangeListener != null) {//通知
                                pageChangeListener.onPageChanged(pages.size(), pageNum, true);
                            }
                        }
                        //改变状态
                        loading = false;
                        if (listener != null) {
                            listener.onLoadFinish();
                        }
                    }

                    @Override
                    public void onLoadError(int code, String message, Exception sub) {
                        loading = false;
                        if (listener != null) {
                            listener.onLoadError(code, message, sub);
                        }
                    }
                });
            }
        }
        return false;
    }

    /**
     * With no pages, both isFirstPage and isLastPage hold once pageNum is 0.
     */
    public boolean isFirstPage() {
        return pageNum <= 0;
    }

    public boolean isLastPage() {
        return pageNum >= pages.size() - 1;
    }

    /**
     * Clears the canvas, fills the background and draws currentLines from the top padding. It then
     * draws a footer with the clock, the chapter title and the reading percentage. An empty page
     * returns right after clearing, so no footer is drawn.
     */
    public void drawPage(Canvas c) {
        //清屏
        final Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        c.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        logger.debug("draw pageNum = " + pageNum);

        if (currentLines.size() == 0) {
            return;
        }
        if (currentLines.size() > 0) {
            if (background == null) {
                c.drawColor(backgroundColor);
            } else {
                c.drawBitmap(background, 0, 0, null);
            }
            int y = paddingY;
            for (String line : currentLines) {// draw line
                // y moves down before drawing because drawText takes the baseline, so the first
                // line sits one lineHeight below paddingY.
                y += lineHeight;
                c.drawText(line, paddingX, y, textPaint);
            }
        }

        //画当前的页码信息
        DecimalFormat df = new DecimalFormat("#0.0");
        // Share of pages reached, counting the current one: index 2 of 8 pages gives 3 / 8 =
        // 0.375, shown as 37.5%.
        float d = (float) ((pageNum + 1) * 1.0 / pages.size());
        String text = df.format(d * 100f) + "%";
        Time t = new Time();
        t.setToNow();
        String session = "";
        // Minutes below ten get a leading zero but the hour is not padded, so 9:05 shows as 9 :
        // 05.
        if (t.minute < 10) {
            session = t.hour + " : " + "0" + t.minute;
        } else {
            session = t.hour + " : " + t.minute;
        }
        // Right-aligns the percentage in a slot as wide as the text 99.9% plus two pixels.
        int width = (int) infoPaint.measureText("99.9%") + 2;
        logger.debug("current page :" + pageNum + "  size=" + pages.size() + "   chapter:" + chapter);
        int chapterTitleWidth = (int) infoPaint.measureText(chapter.getTitle());//章节标题的宽度
        // The footer follows the current text colour, so setTextColor shows here on the next draw.
        infoPaint.setColor(textPaint.getColor());
        c.drawText(session, paddingX / 2, viewHeight - 5, infoPaint);
        // Centres the title horizontally on its measured width.
        c.drawText(chapter.getTitle(), viewWidth / 2 - chapterTitleWidth / 2, viewHeight - 5, infoPaint);
        c.drawText(text, viewWidth - width, viewHeight - 5, infoPaint);
    }

    public void drawBackground(Canvas canvas) {
        if (background == null) {
            canvas.drawColor(backgroundColor);
        } else {
            canvas.drawBitmap(background, 0, 0, null);
        }
    }

    /**
     * Scaled once, to the view size current at the time of the call.
     */
    public void setBackgroundBitmap(Bitmap bmp) {
        //对背景图片缩放,然后设置
        background = Bitmap.createScaledBitmap(bmp, viewWidth, viewHeight, true);
    }

    public void setListener(LoadCallback listener) {
        this.listener = listener;
    }

    public void setTextColor(int color) {
        textColor = color;
        textPaint.setColor(color);
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        // Dropping the bitmap makes drawing fall back to this colour.
        background = null;
    }

    /**
     * Re-lays the chapter at a new text size while keeping the reader on the same text. The
     * current page's joined lines are located in the joined chapter text. Pages are then sliced
     * again with the new lineHeight and linesPerPage, and findPageByCharIndex maps that position
     * back to a page.
     */
    public void setFontSize(float size) {

        // A valid state, set by page turns and chapter loads, has its anchor cleared so it is
        // taken from the page now shown. An invalid one keeps its cacheIndex, so repeated size
        // changes without turning pages all anchor to the same position.
        if (pageState == null) {
            pageState = new PageState(false, -1);
        } else if (pageState.valid) {
            pageState.valid = false;
            pageState.cacheIndex = -1;
        }

        logger.error("setFontSize pageNum:" + pageNum + " pagesVe.size():" + pages.size());
        if (pageNum < pages.size() && pageNum >= 0) {
            if (pageState.cacheIndex == -1) {
                Vector<String> oldPageVe = pages.get(pageNum);
                StringBuilder builder = new StringBuilder();
                for (int i = 0; oldPageVe != null && i < oldPageVe.size(); i++) {
                    builder.append(oldPageVe.get(i));
                }
                pageState.selectedText = builder.toString();
                String content = buildContentString().toString();
                // indexOf gives the first occurrence of the page text within the joined text,
                // which has no newlines.
                pageState.cacheIndex = content.indexOf(pageState.selectedText);
            }
            logger.error("setFontSize index:" + pageState.cacheIndex);
            // If the page text cannot be found, the layout is left unchanged and the state is
            // reported.
            if (pageState.cacheIndex == -1) {
                ErrorLogger.report("BookPage", "%s%s%s", new RuntimeException("index is error"), "index = -1", pageState.selectedText, content);
                return;
            }
            // A fractional size is truncated to whole pixels.
            fontSize = (int) size;
            textPaint.setTextSize(fontSize);//改变内容文本的大小
            Rect r = new Rect();
            textPaint.getTextBounds("王", 0, 1, r);
            lineHeight = r.height() * 4 / 2;
            //重新排版
            linesPerPage = (int) (textHeight / lineHeight) - 2;
            slicePages();
            pageNum = findPageByCharIndex(pageState.cacheIndex);
            logger.error("setFontSize after changed pageNum:" + pageNum);
            // No page covers the anchor, so pageNum stays -1 and currentLines keeps the old page.
            if (pageNum == -1) {
                return;
            }
            currentLines = pages.get(pageNum);
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(pages.size(), pageNum, true);
            }
        } else {
            RuntimeException converter = new RuntimeException("传入参数错误");
            ErrorLogger.report("BookPage", "%s", converter, "currentPage = " + pageNum + "  size=" + pages.size());
        }
    }

    /**
     * Joins every line of every page into one string with no separators and keeps it in
     * contentBuilder; positions in it match those counted by findPageByCharIndex.
     */
    public StringBuilder buildContentString() {
        contentBuilder = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            Vector<String> tmp = pages.get(i);
            for (int j = 0; j < tmp.size(); j++)
                contentBuilder.append(tmp.get(j));
        }
        return contentBuilder;
    }


    /**
     * Returns the first page whose last character position in the joined text is at or past index,
     * or -1 when index lies beyond all pages. charCount starts at -1 so that after each page it
     * holds that page's last position. Example: with pages of 10 and 8 characters, index 12 passes
     * page 0 (9) and stops at page 1 (17).
     */
    public int findPageByCharIndex(int index) {
        int charCount = -1;
        for (int i = 0; i < pages.size(); i++) {
            Vector<String> tmp = pages.get(i);
            int pageSize = 0;
            for (int j = 0; j < tmp.size(); j++) {
                pageSize += tmp.get(j).length();
            }
            charCount += pageSize;
            if (charCount >= index) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Jumps to a page by percentage without notifying the page listener, and returns the fraction
     * of pages reached, counting the new one. Example: 50 percent of 7 pages gives 3.5, truncated
     * to page 3, returning 4 / 7; 100 percent gives 7, clamped to page 6, returning 1.0.
     */
    public float seekToPercent(int percent) {
        float percentf = percent / 100.0f;
        int size = pages.size();
        pageNum = (int) (percentf * size);
        if (pageNum < 0) pageNum = 0;
        //[0,size-1]
        pageNum = pageNum >= size ? size - 1 : pageNum;
        currentLines = pages.get(pageNum);
        return (pageNum + 1) / (float) size;
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * 改变宽高之后触发的重新计算
     */
    public void resize(int w, int h) {
        if (pageState == null) {
            pageState = new PageState(false, -1);
        } else if (pageState.valid) {
            pageState.valid = false;
            pageState.cacheIndex = -1;
        }

        logger.error("setFontSize pageNum:" + pageNum + " pagesVe.size():" + pages.size());
        if (pageNum < pages.size() && pageNum >= 0) {
            if (pageState.cacheIndex == -1) {
                Vector<String> oldPageVe = pages.get(pageNum);
                StringBuilder builder = new StringBuilder();
                for (int i = 0; oldPageVe != null && i < oldPageVe.size(); i++) {
                    builder.append(oldPageVe.get(i));
                }
                pageState.selectedText = builder.toString();
                String content = buildContentString().toString();
                pageState.cacheIndex = content.indexOf(pageState.selectedText);
            }
            viewWidth = w;
            viewHeight = h;
            textWidth = viewWidth - paddingX * 2;
            textHeight = viewHeight - paddingY * 2;
            linesPerPage = (int) (textHeight / lineHeight) - 2;
            //重新排版
            slicePages();
            pageNum = findPageByCharIndex(pageState.cacheIndex);
            logger.error("setFontSize after changed pageNum:" + pageNum);
            if (pageNum == -1) {
                return;
            }
            currentLines = pages.get(pageNum);
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(pages.size(), pageNum, true);
            }
        } else {
            RuntimeException converter = new RuntimeException("传入参数错误");
            ErrorLogger.report("BookPage", "%s", converter, "currentPage = " + pageNum + "  size=" + pages.size());
        }
    }

    /**
     * Converts content with converters[1] when changeToS is true and converters[0] otherwise,
     * re-slices it and returns to the page holding the old page's text position. Unlike
     * setFontSize it does not use PageState, so the anchor is taken fresh on each call.
     */
    public void convertChinese(IZHConverter[] converters, boolean changeToS) {
        if (pageNum == -1 || pageNum >= pages.size()) {
            logger.debug("toFangti pageNum=" + pageNum);
            return;
        }

        //繁简转换:是pages,可以重新slicePages
        Vector<String> oldPageVe = pages.get(pageNum);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; oldPageVe != null && i < oldPageVe.size(); i++) {
            builder.append(oldPageVe.get(i));
        }
        String sb = builder.toString();
        // The anchor is found in the text before conversion; a -1 from indexOf then maps to page 0
        // in findPageByCharIndex.
        int index = buildContentString().toString().indexOf(sb);
        logger.debug("pageNum=" + pageNum + "index=" + index + " 文本--------------------------" + sb);
        //外部文本
        if (changeToS) {
            content = converters[1].convert(content);
        } else {
            content = converters[0].convert(content);
        }
        slicePages();
        pageNum = findPageByCharIndex(index);
        logger.debug("pageNum=" + pageNum);
        if (pageNum == -1) {
            return;
        }
        currentLines = pages.get(pageNum);
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(pages.size(), pageNum, true);
        }
    }



    /**
     * 回调接口
     */
    public interface LoadCallback {

        void onLoadStart();

        /**
         * Receives 1004 with a no-network message when offline; otherwise it receives the code,
         * text and exception passed on from IOHelper.
         */
        void onLoadError(int code, String errMsg, Exception exp);

        void onLoadFinish();
    }


    /**
     * Every call in this class passes the new page count, the new pageNum and shouldSave as true.
     */
    public interface PageChangeListener {
        void onPageChanged(int pageSize, int pageNum, boolean shouldSave);
    }

    /**
     * Anchor kept between layout changes: cacheIndex is the current page's position in the joined
     * text, -1 when not yet known, and selectedText is the page text that was searched for. valid
     * is set by page turns and chapter loads and marks the anchor as stale for the next layout
     * change.
     */
    public class PageState {
        public boolean valid = false;
        //缓存index
        public int cacheIndex;
        public String selectedText;

        public PageState(boolean valid, int cacheIndex) {
            this.valid = valid;
            this.cacheIndex = cacheIndex;
        }
    }
}
