package com.alibaba.mobileim.ui.chat.widget;

import android.content.Context;

/**
 * Stand-in for the IM chat service's smiley renderer (com.alibaba.mobileim.ui.chat.widget).
 * Plain stand-in: it holds no smiley images, so the text comes back as it is.
 */
public class YWSmilyMgr {

    public CharSequence getSmilySpan(Context context, String text, int sizePx) {
        return text;
    }
}
