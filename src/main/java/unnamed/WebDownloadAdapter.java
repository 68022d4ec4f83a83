/*
 * Handles download requests from both the platform web view and the Tencent X5 web view: it works
 * out a file name, places it under the app's external files download folder and shows a
 * confirmation dialog. Confirming either posts a DownloadInfo event on the EventBus for another
 * component to carry out, or, when openExternally is set, hands the URL to another app with an
 * ACTION_VIEW intent.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.DownloadListener;

import core.dl.internal.DLIntent;

import de.greenrobot.event.EventBus;

import java.io.File;

import yzmg.bean.DownloadInfo;

public class WebDownloadAdapter implements DownloadListener, 
com.tencent.smtt.sdk.DownloadListener{
	
	private boolean openExternally = false;
	private Context context;
	/**
	 * Holds only the most recently shown dialog; each download start replaces it.
	 */
	private DownloadDialog dialog;

	public WebDownloadAdapter(Context context) {
		this.context = context;
	}

	@Override
	public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
		WmLogger.newLoggerWithTag("WebviewDownloadAdapter").debug("url="+url+
				"  userAgent="+userAgent+"  contentDisposition="+contentDisposition+
				"  mimetype="+mimetype + "   contentLength=" +contentLength );

		String fileName = "";
		if (TextUtils.isEmpty(contentDisposition)) {// 未获取到文件名
			try {
				// Keeps the trailing part after a slash or question mark that contains exactly one
				// dot, e.g. a URL ending in /a/file.apk gives file.apk; with no match the whole
				// URL is left, and the trimming below cuts it down.
				fileName = url.replaceAll(".*[/\\?]([^\\.]*\\.[^\\.]*$)", "$1");
			} catch (Exception e) {
				fileName = "download-" + System.currentTimeMillis();
			}
		}else{
			try {
				// Takes the text after filename= up to the next quote, dropping the quotes, e.g.
				// attachment; filename="a.zip" gives a.zip; a header without filename= stays
				// unchanged and goes through the trimming below.
				fileName = contentDisposition.replaceAll(
						".*filename=\\s*\"?([^\"]+)\"?.*", "$1");
			} catch (Exception e) {
				fileName = "download-" + System.currentTimeMillis();
			}
		}
		// Keeps only the part after the last slash or backslash; with neither present both
		// lastIndexOf calls give -1, the start index is 0 and the whole string is kept.
		fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'),
				fileName.lastIndexOf('\\')) + 1);
		// These names mean the folder itself or its parent, so they are cleared and replaced by
		// the timestamp name below.
		if (".".equals(fileName) || "..".equals(fileName)) {
			fileName = "";
		}
		if (TextUtils.isEmpty(fileName)) {
			fileName = "download-" + System.currentTimeMillis();
		}
		final File destDir = context.getExternalFilesDir("/download");
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		final File file = new File(destDir, fileName);
		WmLogger.newLoggerWithTag("WebviewDownloadAdapter").debug("desFile  " + file.getAbsolutePath());
		
		// The dialog shows the name, target path and size, but only the file's name is put into
		// the DownloadInfo posted from it.
		dialog = new DownloadDialog(context)
				.setFileName(fileName)
				.setFilePath(file.getAbsolutePath())
				.setFileSize(contentLength)
				.setDownloadButton("下载到本地", new DownloadDialog.DownloadCallback() {
					
					@Override
					public void onClick2(final Dialog dialog) {
						if (!openExternally) {
							//提交事件，进行下载
							DownloadInfo info = new DownloadInfo(url, userAgent, contentDisposition, mimetype,
									contentLength);
							info.name = file.getName();
							EventBus.getDefault().post(info); 
							dialog.dismiss();
						} else {
							//直接采用系统浏览器
							Uri uri = Uri.parse(url);
					       	DLIntent intent = new DLIntent();
					       	intent.setAction(Intent.ACTION_VIEW);
					       	intent.setData(uri);
					       	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					       	context.startActivity(intent);
					       	dialog.dismiss();
						}
					}
				})
				.setCancelButton("取消", null);
		
		try {
			// Showing can throw; the error is printed and nothing downloads, since only the
			// dialog's button starts a download.
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
