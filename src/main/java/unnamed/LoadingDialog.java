package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * DialogOptions backed by the app's loading dialog (StatusBarUtils.createLoadingDialog). The
 * dialog is built on the first showDialog, with the message set by then; it needs an Activity.
 */
public class LoadingDialog implements DialogOptions {
    private Context context;
    private String message = "加载中...";
    private boolean showDialog = false;
    private Dialog dialog;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    @Override
    public DialogOptions setLoadingMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public DialogOptions setShowDialog(boolean show) {
        this.showDialog = show;
        return this;
    }

    @Override
    public boolean isShowDialog() {
        return showDialog;
    }

    @Override
    public DialogOptions showDialog() {
        if (dialog == null) {
            dialog = StatusBarUtils.createLoadingDialog((Activity) context, message);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
