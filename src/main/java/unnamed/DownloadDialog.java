/*
 * A non-cancelable download confirmation dialog that shows a file name, path and formatted size
 * and offers download and cancel buttons. The setters return the dialog so calls can be chained
 * before show(). Each button handler hands the dialog to a DownloadCallback, so the caller decides
 * whether to dismiss it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galnofen.ad.R;

public class DownloadDialog extends Dialog {

    private int layoutId;
    private TextView fileNameView;
    private TextView filePathView;
    private TextView fileSizeView;
    private Button downloadButton;
    private Button cancelButton;

    /**
     * Kept for Formatter.formatFileSize, which needs a context to pick locale-aware units.
     */
    private Context context;

    public DownloadDialog(@NonNull Context context) {
        this(context, R.style.dialog);
    }

    public DownloadDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        layoutId = R.layout.dialog_webview_download;
        View view = View.inflate(context, layoutId, null);
        setContentView(view);
        fileNameView = (TextView) view.findViewById(R.id.et_filename);
        filePathView = (TextView) view.findViewById(R.id.et_filepath);
        downloadButton = (Button) view.findViewById(R.id.bt_download);
        cancelButton = (Button) view.findViewById(R.id.bt_cancel);
        fileSizeView = (TextView) view.findViewById(R.id.tv_filesize);

        // The name and path fields are display-only and cannot take focus.
        filePathView.setFocusable(false);
        fileNameView.setFocusable(false);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is 90% of the default display width, and height wraps the content. For example,
        // 1080 px gives (int)(1080 * 0.9f) = 972 px.
        lp.width = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.9f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

        // Neither the back key nor an outside touch closes the dialog, so only the button handlers
        // can dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public DownloadDialog setFileSize(long size) {
        String str = Formatter.formatFileSize(context, size);
        fileSizeView.setText("文件大小：" + str);
        return this;
    }

    public DownloadDialog setFileName(String filename) {
        fileNameView.setText(filename);
        return this;
    }

    public DownloadDialog setFilePath(String filepath) {
        filePathView.setText(filepath);
        return this;
    }

    /**
     * With a null callback a click does nothing, not even dismiss.
     */
    public DownloadDialog setDownloadButton(String text, final DownloadCallback downloadCallback) {
        downloadButton.setText(text);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadCallback != null) {
                    downloadCallback.onClick2(DownloadDialog.this);
                }
            }
        });
        return this;
    }

    /**
     * Unlike the download button, a null callback here falls back to dismiss(). A non-null
     * callback must dismiss the dialog itself if it should close.
     */
    public DownloadDialog setCancelButton(String text, final DownloadCallback downloadCallback) {
        cancelButton.setText(text);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadCallback != null) {
                    downloadCallback.onClick2(DownloadDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        return this;
    }

    public interface DownloadCallback {
        void onClick2(Dialog dialog);
    }
}
