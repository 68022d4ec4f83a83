/*
 * Turns bracketed Chinese emoji names in text into inline images. On first getInstance, the
 * singleton reads emoji.json from the host app's assets as a map of name to file name. It then
 * loads each file from the JSTEmoji asset folder, scales it to 60dp wide and caches one
 * CenteredImageSpan per name. buildSpannable finds each bracketed name in a text and sets a new
 * span over it that shares the cached drawable. All loading happens inside the constructor, so the
 * first getInstance call decodes assets on the calling thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于获取表情信息
 * 键值对保存每个emoji表情名称以及它的ImageSpan
 * 也是一个对外调用的实例，通过单例模式管理
 */
public class EmojiManager {
    private static volatile EmojiManager instance;
    private Context context;
    //以缓存方式，保存每个表情名称以及它在内存中实例化的ImageSpan
    private Map<String, ImageSpan> emojiSpans;

    /**
     * Returns the field itself rather than a copy, so changes made by callers alter what
     * buildSpannable renders.
     */
    public Map<String, ImageSpan> getSpanMap() {
        return emojiSpans;
    }
    public List<EmojiEntry> getEmojiList() {
        return emojiList;
    }

    //保存从json文件中读取到的表情
    private List<EmojiEntry> emojiList;
    private EmojiManager() {
        this.context = AdSdkManager.getAppContext();
        emojiSpans = new HashMap<>();
        emojiList = new ArrayList<>();
        //加载cache
        loadEmojis();
    }

    /**
     * 获取EmojiManager对象
     */
    public static EmojiManager getInstance() {
        if (instance == null) {
            synchronized (EmojiManager.class) {
                if (instance == null) {
                    instance = new EmojiManager();
                }
            }
        }
        return instance;
    }

    /**
     * 加载表情到内存，以键值对的形式存储于emojiSpans中
     */
    private void loadEmojis() {
        Map<String, String> map = parseEmojiJson();
        // A missing or malformed emoji.json leaves the emojis out, and the text stays as it is.
        if (map == null) {
            return;
        }
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            EmojiEntry entity = new EmojiEntry();
            entity.key = entry.getKey();
            entity.fileName = entry.getValue();
            entity.assetPath = "JSTEmoji/" + entity.fileName;
            emojiList.add(entity);
            Bitmap bitmap = null;
            try {
                InputStream in = AdSdkManager.getAppContext().getAssets().open(entity.assetPath);
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                // Scales to a fixed width of 60dp and keeps the aspect ratio: if 60dp is 180 px, a
                // 120x90 image becomes 180x135. A file that cannot be opened or decoded throws
                // into the catch, and that name gets no span.
                int oldW = bitmap.getWidth();
                int oldH = bitmap.getHeight();
                int newW = AppUtil.dp2px(AdSdkManager.getAppContext(), 60);
                float newH = oldH * (newW + 0f) / oldW;
                bitmap = Bitmap.createScaledBitmap(bitmap,newW, (int) newH, true);
                CenteredImageSpan imageSpan = new CenteredImageSpan(bitmap);
                emojiSpans.put(entity.key, imageSpan);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析emoji json文件
     */
    private Map<String, String> parseEmojiJson() {
        // Read as a plain host-app asset through the shared script cache, where it is stored under
        // the name emoji.json.
        String emojiStr = AssetScriptLoader.loadScriptOptions(AdSdkManager.getAppContext(), "emoji.json", false, true);
        Map<String, String> emojiMap = null;
        try {
            emojiMap = (Map<String, String>) JSON.parse(emojiStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emojiMap;
    }

    /**
     * 对一段文字加载表情
     * 执行后返回SpannableStringBuilder以插入到TextView中
     *
     * @param originTxt 原始文字
     * @return 图文混排的信息
     */
    public SpannableStringBuilder buildSpannable(CharSequence originTxt) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(originTxt);
        // Matches one or more CJK characters from U+4E00 to U+9FA5 inside square brackets. The
        // brackets are part of the match, so JSON keys need them to be found.
        String regex = "\\[[\u4e00-\u9fa5]+\\]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(originTxt);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String emoji = matcher.group();
            //格式化表情符
            if (emoji != null) {
                emoji = emoji.replaceAll("\\s", "");
            }
            // Names without a span stay as plain text. For "ab[笑]" the match spans 2 to 5, and
            // each match gets its own span object built from the shared drawable.
            if (emojiSpans.get(emoji) != null) {
                BitmapDrawable drawable = (BitmapDrawable) emojiSpans.get(emoji).getDrawable();
                CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                spannableStringBuilder.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableStringBuilder;
    }

    /**
     * Public holder for one emoji.json entry: the JSON key, its file name and the derived asset
     * path.
     */
    public static class EmojiEntry {
        public String key;
        public String fileName;
        public String assetPath;
    }
}
