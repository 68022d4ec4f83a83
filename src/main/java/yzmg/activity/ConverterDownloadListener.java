/*
 * Tracks the converter plugin download started by DownloadConfirmListener. beforeDownload opens a
 * blocking horizontal progress dialog, and progress reaches it through ProgressUpdateTask on the
 * UI thread. On success, the downloaded file is loaded as the activity's converters and applied
 * with the chosen script flag. beforeDownload must run first, because it creates the dialog that
 * the other callbacks use.
 */
package yzmg.activity;

import android.app.ProgressDialog;

import java.io.File;

import unnamed.ConverterLoader;
import unnamed.HttpCallback;
import unnamed.NetClient;

class ConverterDownloadListener extends HttpCallback {
    /**
     * Created in beforeDownload, read by ProgressUpdateTask, and dismissed on success or on error.
     */
    ProgressDialog progressDialog;
    final DownloadConfirmListener owner;

    ConverterDownloadListener(DownloadConfirmListener owner, NetClient netRequest) {
        super(netRequest);
        this.owner = owner;
    }

    @Override
    public void beforeDownload(int max) {
        super.beforeDownload(max);
        progressDialog = new ProgressDialog(owner.owner.activity.that);
        progressDialog.setMessage("正在下载繁体插件,请稍后...");
        progressDialog.setMax(max);
        progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void downloadError(Exception error, String path) {
        super.downloadError(error, path);
        progressDialog.dismiss();
    }

    @Override
    public void downloadOk(String path) {
        super.downloadOk(path);
        progressDialog.dismiss();
        owner.owner.activity.converters = ConverterLoader.loadConverters(new File(path));
        owner.owner.activity.applyConverter(owner.traditional, true);
    }

    @Override
    public void downloading(long size, long progress) {
        super.downloading(size, progress);
        owner.owner.activity.that.runOnUiThread(new ProgressUpdateTask(this, progress));
    }
}
