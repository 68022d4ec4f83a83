package yzmg.view;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CenteredImageSpan;
import unnamed.EmojiManager;

/**
 * 可显示表情的输入框：输入中的 [表情名] 显示为表情图片，文字内容不变。
 */
public class EmojiEdittext extends EditText {

    private static final Pattern EMOJI = Pattern.compile("\\[[\u4e00-\u9fa5]+\\]");

    public EmojiEdittext(Context context) {
        super(context);
        init();
    }

    public EmojiEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojiEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showEmoji(s);
            }
        });
    }

    private void showEmoji(Editable text) {
        Matcher matcher = EMOJI.matcher(text);
        while (matcher.find()) {
            ImageSpan cached = EmojiManager.getInstance().getSpanMap().get(matcher.group());
            if (cached == null || text.getSpans(matcher.start(), matcher.end(), CenteredImageSpan.class).length > 0) {
                continue;
            }
            text.setSpan(new CenteredImageSpan(cached.getDrawable()), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
