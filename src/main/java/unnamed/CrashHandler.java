/*
 * Catches uncaught exceptions for the whole process, writes a crash report with the app version,
 * Build fields and full stack trace to a timestamped file, and saves that file's path in
 * preferences. init must run once with a Context before any crash, because it installs the one
 * shared instance as the default handler and keeps the earlier handler for delegation. On a crash,
 * uncaughtException calls handleException, which fills the shared params map, writes the file and
 * pauses; the crash is then passed on to the earlier handler or the process is killed.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Created eagerly at class load, so getInstance never returns null and every caller shares one
	 * params map and context.
	 */
	private static CrashHandler instance = new CrashHandler();
	private Context context;
	/**
	 * The handler that was the default before init ran; null if there was none.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Reused across crashes; collectDeviceInfo overwrites entries by key, and HashMap iteration
	 * puts them in the report in no fixed order.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	private WmLogger logger = WmLogger.newLoggerFor(this);

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * 注册为默认的未捕获异常处理器
	 */
	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException always returns false, so whenever an earlier handler existed the crash
		// goes to it after the report is written; the sleep-and-kill branch runs only when there
		// was none.
		if (!handleException(ex) && null != this.defaultHandler) {

			this.defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// 睡眠
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				logger.error("error : " + e);
			}
			// 退出
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * Returns false on every path; a null throwable skips the report entirely.
	 */
	private boolean handleException(final Throwable ex) {
		if (ex != null) {
			new Thread() {
				public void run() {
					logger.debug("出现异常，即将退出去");
				}
			}.start();

			//收集设备信息
			collectDeviceInfo(context);
			// 保存错误报告文件
			String logFilePath = saveCrashLog(ex);
			// Stores the absolute report path under logFilePath, or null when writing the file
			// failed.
			PrefsUtils.saveString(context, "logFilePath", logFilePath);
			// 延时杀进程
			SystemClock.sleep(1000);
		}
		return false;
	}

	/**
	 * 收集设备参数信息
	 *
	 * @param ctx
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				params.put("versionName", versionName);
				params.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("CrashHandler", "an error occured when collect package info", e);
		}
		// If get(null) throws or a field holds null, the per-field catch logs and skips that
		// field, so one bad field does not stop the rest.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				params.put(field.getName(), field.get(null).toString());
				Log.d("CrashHandler", field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e("CrashHandler", "an error occured when collect crash info", e);
			}
		}
	}

	/**
	 * 保存错误信息到文件中
	 *
	 * @param ex
	 * @return 日志文件路径，写入失败时为 null
	 */
	private String saveCrashLog(Throwable ex) {

		ErrorLogger.logError("creashed", "%s%s", ex, "奔溃了", "开始记录日志");

		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		String fileName = null;
		String path = null;
		try {
			long timestamp = System.currentTimeMillis();
			String time = dateFormat.format(new Date());
			// The name joins the formatted local time with the raw milliseconds, so two crashes in
			// the same second still get distinct file names.
			fileName = "crash-" + time + "-" + timestamp + ".log";

			path = FileUtils.getStorageDir("crash");
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(path + File.separator + fileName);
			try {
				// getBytes uses the platform default charset.
				fos.write(sb.toString().getBytes());
			} finally {
				fos.close();
			}
			return new File(dir, fileName).getAbsolutePath();

		} catch (Exception e) {
			Log.e("CrashHandler", "an error occured while writing file...", e);
		}
		return null;
	}
}
