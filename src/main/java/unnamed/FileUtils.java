/*
 * Resolves app storage folders and moves bytes between streams, files and bitmaps. getStorageDir
 * uses the app's external files directory when storage is mounted and the internal files directory
 * otherwise. getAdImageDir builds on it and adds a .nomedia marker, and saveBitmap writes into
 * that folder. The copy helpers work in 1 KB chunks, and getFileNameFromUrl derives a download
 * name from response headers or from the URL itself. Several methods catch exceptions and return
 * null instead of throwing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileUtils {

    public static boolean isExternalStorageMounted() {
        // Any state other than exactly "mounted", including read-only media, returns false.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            return true;
        } else {
            return false;
        }
    }


    public static String getAdImageDir() {
        File file = new File(getStorageDir("image/ad"));
        // The empty .nomedia file keeps media scanners from indexing ad images; a failure to
        // create it is only printed, and the path is still returned.
        File mFileNoMedia = new File(file.getAbsolutePath(), ".nomedia");
        if (!mFileNoMedia.exists()) {
            try {
                boolean createNewFile = mFileNoMedia.createNewFile();
                WmLogger.newLoggerForClass(FileUtils.class).debug("创建createNoMediaFile：" + createNewFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }


    public static String getStorageDir(String dirName) {
        File file;
        if (isExternalStorageMounted()) {
            file = AdSdkManager.getAppContext().getExternalFilesDir(dirName);
        } else {
            File filesDir = AdSdkManager.getAppContext().getFilesDir();
            file = new File(filesDir, dirName);
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String ensureDir(String dirName) {
        File file = new File(dirName);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dirName;
    }

    public static long getAvailableStorageBytes() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        long availableBytes;
        StatFs sf = new StatFs(sdcardDir.getPath());
        // Both factors are cast to long before multiplying so the product cannot overflow int,
        // e.g. 4096-byte blocks times 1,000,000 free blocks is 4,096,000,000. This measures the
        // external storage root, not the directory getStorageDir chose.
        availableBytes = (long) sf.getBlockSize() * (long) sf.getAvailableBlocks();
        return availableBytes;
    }


    /**
     * Reports progress after every 1 KB chunk as (totalSize, bytes written so far), and totalSize
     * is only passed through. Both streams, including the caller's, are closed in finally, while
     * errors still propagate to the caller.
     */
    public static void writeStreamToFile(InputStream inputStream, File destFile, long totalSize, BaseCallback listener) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(inputStream);
            fileOutputStream = new FileOutputStream(destFile);
            byte[] buf = new byte[1024];
            int count = 0;
            int fileSize = 0;
            while ((count = bufferedInputStream.read(buf)) != -1) {
                fileSize += count;
                fileOutputStream.write(buf, 0, count);
                if (listener != null) {
                    listener.downloading(totalSize, fileSize);
                }
                fileOutputStream.flush();
            }
        } catch (Exception e) {
            throw e;
        } finally {
            StreamUtils.closeQuietly(bufferedInputStream);
            StreamUtils.closeQuietly(fileOutputStream);
        }
    }

    public static byte[] readFileBytesFromPath(String filePath) {
        return readFileBytes(new File(filePath));
    }

    /**
     * Returns the whole file as bytes, or null if the file cannot be opened or read; the error is
     * printed, not thrown.
     */
    public static byte[] readFileBytes(File file) {
        ByteArrayOutputStream outputStream = null;
        BufferedInputStream inputStream = null;
        byte[] byteArray = null;
        try {

            inputStream = new BufferedInputStream(new FileInputStream(file));
            outputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int count = 0;
            while ((count = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, count);
            }
            byteArray = outputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(outputStream);
        }

        return byteArray;
    }

    /**
     * Unlike writeStreamToFile, errors are printed rather than thrown and no progress is reported;
     * both streams are closed, so the caller must not reuse them.
     */
    public static void copyStream(InputStream is, FileOutputStream fos) {
        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                fos.flush();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static String saveBitmap(Bitmap bm) {
        File path = new File(FileUtils.getAdImageDir());
        if (!path.exists()) {
            path.mkdir();
        }
        // Names the file by the current time in milliseconds; the absolute path is returned, or
        // null if writing the quality-100 JPEG fails.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(path, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }


    /**
     * Reading the header fields performs the request. Any header value containing "filename", such
     * as a Content-Disposition one, supplies the name. Otherwise the last path segment of the URL
     * is used, and as a last resort a millisecond timestamp plus "download".
     */
    public static String getFileNameFromUrl(String url) {
        String fileName = "";
        try {
            URL targeturl = new URL(url);
            URLConnection connection = targeturl.openConnection();
            if (connection == null) {
                return null;
            }
            Map<String, List<String>> headers = connection.getHeaderFields();
            if (headers == null) {
                return null;
            }
            Set<String> headerFieldKeys = headers.keySet();
            if (headerFieldKeys == null) {
                return null;
            }
            boolean found = false;
            for (String header : headerFieldKeys) {
                List<String> headerFieldValue = headers.get(header);

                for (String hfv : headerFieldValue) {
                    try {
                        // Header values arrive decoded as ISO-8859-1; decoding those same bytes
                        // again as GBK recovers names sent in that charset.
                        String tempfilename = new String(hfv.getBytes("ISO-8859-1"), "GBK");

                        int beginIndex = tempfilename.indexOf("filename");
                        if (beginIndex >= 0) {
                            // Trace: from attachment; filename="a b.apk"; size=3 the text after
                            // "filename" is ="a b.apk"; size=3, and after "=" it is "a b.apk";
                            // size=3. The first ";" piece is "a b.apk", and removing quotes and
                            // trimming gives a b.apk. A later match among the same header's values
                            // overwrites this one.
                            fileName = tempfilename.substring(beginIndex + "filename".length());
                            int beginIndex2 = fileName.indexOf("=");
                            fileName = fileName.substring(beginIndex2 + 1);
                            fileName = fileName.split(";")[0].replace("\"", "").trim();
                            found = true;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // stop after the first header that carried a file name
                if (found) {
                    break;
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(fileName)) {
            String Suffix = "";
            int end = url.lastIndexOf('#');
            if (end > 0) {
                Suffix = url.substring(0, end);
                url = Suffix;
            }

            end = url.lastIndexOf('?');
            if (end > 0) {
                Suffix = url.substring(0, end);
                url = Suffix;
            }


            end = url.lastIndexOf('/');
            if (end >= 0) {
                Suffix = url.substring(end + 1);
                url = Suffix;
            }
        } else {
            url = fileName;
        }
        // A URL ending in '/' leaves an empty segment, which falls through to this timestamp name.
        if (TextUtils.isEmpty(url)) {
            url = System.currentTimeMillis() + "download";
        }
        return url;
    }


}
