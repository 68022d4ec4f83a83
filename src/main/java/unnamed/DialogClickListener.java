package unnamed;

import android.content.DialogInterface;

/**
 * 带输入框的对话框按钮回调，inputText 为点击时输入框中的文字
 */
public interface DialogClickListener {
    void onClick(DialogInterface dialog, int which, String inputText);
}
