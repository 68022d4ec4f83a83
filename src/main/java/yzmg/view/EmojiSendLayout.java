package yzmg.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.galnofen.ad.R;

import java.util.List;

import unnamed.EmojiManager;
import unnamed.EmojiPagerAdapter;

/**
 * 发布框底部的工具条：选图片按钮、表情按钮，以及按页显示的表情面板（每页 20 个表情加一个删除键）。
 */
public class EmojiSendLayout extends LinearLayout {

    /** 每页格子数：20 个表情 + 删除 */
    private static final int PAGE_ITEMS = 21;

    private View picButton;
    private View emojiButton;
    private ViewPager emojiPager;
    private EmojiPagerAdapter pagerAdapter;
    private EmojiPagerAdapter.EmojiClickListener emojiClickListener;

    public EmojiSendLayout(Context context) {
        super(context);
        init();
    }

    public EmojiSendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_emoji_send, this, true);
        picButton = findViewById(R.id.iv_pic_select);
        emojiButton = findViewById(R.id.iv_emoji);
        emojiPager = (ViewPager) findViewById(R.id.vp_emoji);
        emojiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emojiPager.getVisibility() == VISIBLE) {
                    hideEmoji();
                } else {
                    showEmoji();
                }
            }
        });
    }

    /** 选图片按钮 */
    public void setImagePicListener(OnClickListener listener) {
        picButton.setOnClickListener(listener);
    }

    /** 表情与删除键的点击 */
    public void setOnItemEmojiClickListener(EmojiPagerAdapter.EmojiClickListener listener) {
        this.emojiClickListener = listener;
        if (pagerAdapter != null) {
            pagerAdapter.setListener(listener);
        }
    }

    /** 显示表情面板并收起软键盘；表情在第一次显示时加载 */
    private void showEmoji() {
        if (pagerAdapter == null) {
            List<EmojiManager.EmojiEntry> emojis = EmojiManager.getInstance().getEmojiList();
            int perPage = PAGE_ITEMS - 1;
            int pages = Math.max(1, (emojis.size() + perPage - 1) / perPage);
            pagerAdapter = new EmojiPagerAdapter(getContext(), emojis, pages, PAGE_ITEMS);
            pagerAdapter.setListener(emojiClickListener);
            emojiPager.setAdapter(pagerAdapter);
        }
        if (getContext() instanceof Activity && ((Activity) getContext()).getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) getContext()).getCurrentFocus().getWindowToken(), 0);
        }
        emojiPager.setVisibility(VISIBLE);
    }

    /** 收起表情面板 */
    public void hideEmoji() {
        emojiPager.setVisibility(GONE);
    }
}
