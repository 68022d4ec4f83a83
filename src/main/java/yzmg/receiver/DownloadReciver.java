/*
 * Reacts to DownloadManager completion broadcasts by opening the downloaded file in a viewer or
 * installer, then recording its name, source URL and local path through DownloadDao. installFile
 * and insertDataBase each turn the download's URI into a file path with getRealFilePath. They run
 * in separate try blocks, so a failure to open the installer still lets the record be saved.
 * Notification clicks are only logged.
 */
package yzmg.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

import unnamed.DownloadDao;
import unnamed.ErrorLogger;
import unnamed.WmLogger;

public class DownloadReciver extends BroadcastReceiver {

    private WmLogger logUtils;
    public DownloadReciver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

		// The logger is created on each broadcast; installFile uses it, so it depends on this
		// assignment having run first.
		logUtils = WmLogger.newLoggerWithTag("DownloadReciver");
		logUtils.debug("接收到下载广播");
		if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            logUtils.debug("下载完成");
			DownloadManager downManage = (DownloadManager)context.getSystemService(context.DOWNLOAD_SERVICE);
			// The lookup returns -1 when the intent carries no download id, and both steps below
			// are then skipped.
			long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			logUtils.error("reference = " + reference);
			if (reference != -1) {
				try {
					installFile(reference, downManage, context);
				} catch (Exception e) {
					e.printStackTrace();
                    ErrorLogger.logException("DownloadReciver", "%s", e, "打开安装界面失败");
					logUtils.error(e.getMessage());
				}
			}
			if (reference != -1) {
				try {
					insertDataBase(reference, downManage, context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
			logUtils.debug("条目被点击");
		}
    }
    /**
     * 存入apk的文件名、下载地址和位置
     */
    private void insertDataBase(long reference, DownloadManager downManage, Context context) {
		// When the URI or the resolved path is null, constructing the File throws and the caller's
		// catch absorbs it, so nothing is saved.
		String filePath = getRealFilePath(context, downManage.getUriForDownloadedFile(reference));
		DownloadDao savedDao = new DownloadDao();
		File file = new File(filePath);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(reference);
        Cursor c = downManage.query(query);
        String downloadUrl = "";
        // 取下载地址
        if (c.moveToNext()) {
            downloadUrl = c.getString(c.getColumnIndex(downManage.COLUMN_URI));
		}
        c.close();
        savedDao.save(file.getName(), downloadUrl, filePath);
    }

    /**
     * 安装apk
     */
    private void installFile(long reference, DownloadManager downManage, Context context) {
		String mimeType = downManage.getMimeTypeForDownloadedFile(reference);
		Uri downloadFileUri = downManage.getUriForDownloadedFile(reference);
        String path = getRealFilePath(context, downloadFileUri);
        logUtils.debug("downloadFileUri="+downloadFileUri+" mimeType="+mimeType+ "  filePath="+path);
        openFile(new File(path), context, mimeType);
    }

    /**
     * Converts a scheme-less, file: or content: URI to a filesystem path. Content URIs are
     * resolved by querying the MediaStore DATA column; any other scheme, or a missing row or
     * column, yields null.
     */
    public String getRealFilePath( final Context context, final Uri uri ) {
        if ( null == uri ) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals(scheme) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals(scheme) ) {
            Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                cursor.close();
            }
        }
        return data;
    }
	/**
	 * 打开APK
	 */
	public void openFile(File file, Context context, String mimeType) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);

		// From API 24, file URIs cannot be handed to other apps, so the file goes through a
		// FileProvider with a temporary read grant; the authority built below must match the
		// provider the app declares.
		if (Build.VERSION.SDK_INT >= 24) {
			String provider = context.getApplicationContext().getPackageName() + ".fileprovider";
			Uri data = FileProvider.getUriForFile(context, provider, file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// On this branch the MIME type comes from the provider's lookup for the content URI,
			// and the mimeType argument is used only on older versions.
			String fileType = context.getContentResolver().getType(data);
			intent.setDataAndType(data, fileType);
		} else {
			Uri data = Uri.fromFile(file);
			intent.setDataAndType(data, mimeType);
		}
		try {
			// A missing handler activity or any other start failure is printed, not rethrown.
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
