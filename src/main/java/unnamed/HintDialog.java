/*
 * Builds a message dialog from the dialog_hint layout, with a title, content text, an optional
 * input field, and either a pair of confirm/cancel buttons or a single confirm button. The
 * constructor inflates the layout, looks up every view and fixes the window width. Callers then
 * set texts and listeners through setButton, and setSingleButton chooses which button row is
 * visible.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnofen.ad.R;

/**
 * <p>
 * 用来外部直接显示消息弹出框，可控制显示的按钮个数，双个按钮显示一样
 */
public class HintDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;
    private EditText inputEdit;
    private Button okButton;
    private Button cancelButton;
    private Button singleOkButton; //同时只能由一个显示
    private LinearLayout buttonsLayout; //控制两个按钮一起显示

    /**
     * 是否是只显示一个按钮
     */
    private boolean onlyOneButton = false;

    public HintDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    public HintDialog(Context context) {
        this(context, R.style.dialog);
    }


    public void initView(Context context) {

        View view = View.inflate(context, R.layout.dialog_hint, null);
        setContentView(view);

        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        buttonsLayout = view.findViewById(R.id.ll_not_only);
        okButton = view.findViewById(R.id.bt_ok);
        cancelButton = view.findViewById(R.id.bt_cancel);
        singleOkButton = view.findViewById(R.id.bt_ok_only);
        inputEdit = findViewById(R.id.dialog_edit);

        // 设置窗口大小
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The width comes from AppUtil.dp2px with 270 and the height wraps the content. The
        // changed attributes only take effect once they are written back with setAttributes.
        layoutParams.width = (int) AppUtil.dp2px(context, 270.0F);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
    }

    public void setButton(final int which, CharSequence text, final DialogInterface.OnClickListener listener) {

        // A positive button sets both the paired and the single confirm button, so its text and
        // listener work whichever row is shown. Empty or null text falls back to a default label:
        // setButton(BUTTON_POSITIVE, "", l) shows "确定" on both buttons.
        if (DialogInterface.BUTTON_POSITIVE == which) {
            okButton.setText(TextUtils.isEmpty(text) ? "确定" : text);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click only forwards this dialog and the button constant to the listener.
                    // With a null listener the click does nothing, and the dialog is not dismissed
                    // here.
                    if (null != listener) listener.onClick(HintDialog.this, which);
                }
            });
            singleOkButton.setText(TextUtils.isEmpty(text) ? "确定" : text);
            singleOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) listener.onClick(HintDialog.this, which);
                }
            });

        } else if (DialogInterface.BUTTON_NEGATIVE == which) {
            cancelButton.setText(TextUtils.isEmpty(text) ? "取消" : text);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) listener.onClick(HintDialog.this, which);
                }
            });
        } else {
            // Any other constant, such as BUTTON_NEUTRAL, changes no button and is only logged.
            WmLogger.tag("UpdateHintDialog").d("没有找到" + which);
        }
    }

    /**
     * 设置提示内容
     */
    public void setContent(CharSequence content) {
        contentView.setText(content);
    }

    public void setMessage(CharSequence message) {
        setContent(message);
    }

    /**
     * 设置标题
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * The hint is set in both cases; only the visibility depends on the flag, and GONE also frees
     * the field's layout space.
     */
    public void setInputHint(boolean isVisi, String hint) {
        if (isVisi) {
            inputEdit.setHint(hint);
            inputEdit.setVisibility(View.VISIBLE);
        } else {
            inputEdit.setHint(hint);
            inputEdit.setVisibility(View.GONE);
        }
    }

    public String getInputText() {
        // Trims surrounding whitespace, so "  abc " returns "abc" and blank input returns an empty
        // string.
        return inputEdit.getText().toString().trim();
    }

    /**
     * 设置弹窗按钮是同时显示时的创建
     */
    public void setSingleButton(boolean state) {
        // The two rows are toggled in opposite directions, so after this call one row is shown and
        // the other is gone.
        onlyOneButton = state;
        if (state) {
            //单独一个按钮的情况
            buttonsLayout.setVisibility(View.GONE);
            singleOkButton.setVisibility(View.VISIBLE);
        } else {
            //两个按钮并列一起显示的情况
            singleOkButton.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.VISIBLE);
        }
    }

}
