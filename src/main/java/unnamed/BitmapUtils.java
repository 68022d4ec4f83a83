/*
 * Image helpers for ad display. They round or circle-crop bitmaps with an SRC_IN mask, decode with
 * sampling and out-of-memory retries, capture web views as quarter-size bitmaps, and encode JPEG
 * or PNG data under size limits into bytes, files or the gallery. openAdPage configures a network
 * client and, when an ad bean is given, registers a tagged request carrying page details before
 * issuing the GET. displayImage defers its work to the view's message queue. Many methods log
 * failures and hand back the original bitmap, null or false instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import yzmg.bean.ADBean;
import yzmg.bean.YzmgPageBean;
import yzmg.view.GifView;
import yzmg.x5web.X5WebView;

/**
 * 图片工具类
 */
public class BitmapUtils {
    /**
     * The radio value passes through AppUtil.dp2px before it is used as the corner radius. An
     * opaque rounded rectangle is drawn as a mask and the source is then painted only where the
     * mask exists. On any exception the untouched input bitmap is returned.
     */
    public static Bitmap toRoundedCorners(Bitmap bitmap, float radio) {
        try {
            WmLogger.newLoggerWithTag("bitmapUtils").debug("开始绘制圆角图片");
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff000000;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            final float roundPx = AppUtil.dp2px(AdSdkManager.getAppContext(), radio);


            paint.setAntiAlias(true);
            // Clears the canvas to fully transparent, so the corners outside the rounded rectangle
            // stay see-through.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // SRC_IN keeps source pixels only where the mask drawn above is opaque, so the mask
            // has to be drawn first.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);

            bitmap = output;
        } catch (Exception e) {
            WmLogger.newLoggerWithTag("bitmapUtils").debug("出现异常" + e.getMessage() + " 返回原图片");
        }
        return bitmap;
    }

    /**
     * Turns off memory caching, disk caching, logging and forced refresh on the client's flags,
     * while marking the request itself as needing cache. The httpCallback receives the result of
     * the final GET.
     */
    public static void openAdPage(String url, HttpCallback httpCallback,String imageType, ADBean adBean) {
        NetClient netClient = NetClientBuilder.build(AdSdkManager.getAppContext());
        RequestConfig requestConfig = netClient.getConfig();

        requestConfig.getRequest().setUrl(url).setNeedCache(true);

        FlagOptions flags = requestConfig.getFlags();
        flags.setCacheMemory(false).setCacheDisk(false).setLogEnabled(false).setForceRefresh(false);

        netClient.setConfig(requestConfig);

        // The page bean is saved in the page cache and its id, together with the ad id, index and
        // image type, is tagged onto a request. That request is registered with RequestManager
        // before the GET is sent.
        if (adBean != null) {
            CacheManager cacheManager = CacheManager.getInstance(netClient.getConfig().getCache());
            RequestTag requestTag = new RequestTag();
            YzmgPageBean pageBean;
            pageBean = new YzmgPageBean(adBean.getAcName(), adBean.getFragmentName(), adBean.getFragmentIndex());
            requestTag.setPageId(cacheManager.getPageCache().savePageBean(pageBean));
            requestTag.setAdId(adBean.getId());
            requestTag.setAdIndex(adBean.getAdIndex());
            requestTag.setImageType(imageType);
            Request2 request = new Request2();
            request.setNet(netClient);
            request.setTag(requestTag);
            RequestManager.getInstance().addRequest(request);
        }

        netClient.get(httpCallback);
    }

    /**
     * The work is posted to the view so that it runs later on the view's queue, after layout has
     * had a chance to give the view a width. When isGif is true, rect must be non-null because the
     * size is read from it. Otherwise bitmap must be non-null.
     */
    public static void displayImage(final ImageView imageView, final Bitmap bitmap, final boolean isGif, final byte[] gifData, final Rect rect) {
        imageView.post(new Runnable() {
            @Override
            public void run() {
                int width = imageView.getWidth();
                WmLogger.newLoggerForClass(BitmapUtils.class).debug(width + "");
                float bm_w;
                if (isGif) {
                    bm_w = rect.width();
                } else {
                    bm_w = bitmap.getWidth();
                }
                float scale_w = imageView.getWidth() / (bm_w + 0.0f);
                if (width == 0) {
                    scale_w = AppUtil.getScreenSize()[1] / (bm_w + 0.0f);
                }

                float bm_h;
                if (isGif) {
                    bm_h = rect.height();
                } else {
                    bm_h = bitmap.getHeight();
                }

                float scale_h = scale_w * bm_h;
                // GIF bytes only animate in a GifView. A plain ImageView receives the static
                // bitmap even when isGif is true.
                if (isGif) {
                    if (imageView instanceof GifView) {
                        GifView gifView = ((GifView) imageView);
                        gifView.setIsGif(true);
                        gifView.setImageBytes(gifData, true);

                    } else {
                        imageView.setImageBitmap(bitmap);
                    }
                } else {
                    if (imageView instanceof GifView) {
                        GifView gifView = ((GifView) imageView);
                        gifView.setIsGif(false);
                        gifView.setImageBitmap(bitmap);

                    } else {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        });
    }

    /**
     * 裁剪图片为圆形
     * 以图片宽高中较小的值为直径，裁剪。
     */
    public static Bitmap cropToCircle(Bitmap bm) {
        // 放正方形的图片
        Bitmap squareB;
        // 截取正方形图片
        int width = bm.getWidth();
        // Takes the centred square whose side is the shorter edge. For example, a 300x200 image
        // gives diameter 200, retX = 50 and retY = 0.
        int heidht = bm.getHeight();
        int diameter = Math.min(width, heidht);
        int retX, retY;
        if (width > heidht) {
            retX = (width - heidht) / 2;
            retY = 0;
        } else {
            retX = 0;
            retY = (heidht - width) / 2;
        }
        squareB = Bitmap.createBitmap(bm, retX, retY, diameter, diameter);
        // 结果图片（圆形）
        Bitmap resultB = Bitmap.createBitmap(squareB.getWidth(),
                squareB.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultB);
        Paint paint = new Paint();
        // Integer division places the circle at diameter/2. For an odd diameter such as 201, the
        // centre and radius are both 100.
        canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, paint);
        // SRC_IN limits the square image to the circle mask drawn just before it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(squareB, 0, 0, paint);
        return resultB;
    }

    // 保存图片为PNG
    public static void saveAsPng(Bitmap bitmap, String strFileName) {
        // Any existing file is deleted first so that the new PNG replaces it. The PNG format
        // ignores the quality value of 100.
        File file = new File(strFileName);
        if (file.exists()) {
            file.delete();
        }
        // Write errors are only printed, so the caller cannot tell whether the save succeeded.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap decodeBitmapFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // A missing file throws. A file that exists but cannot be decoded still reaches
            // decodeFile, which returns null for undecodable data.
            throw new RuntimeException("image path:" + path + "  don't exit");
        }

        try {
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            throw e;
        } catch (OutOfMemoryError e) {
            throw e;
        }
    }

    /**
     * A platform WebView is rendered in full through capturePicture, while an X5WebView
     * contributes its view's drawing cache. Both are shrunk to a quarter of their width and height
     * and then JPEG-encoded under limit. Any exception, or any other wrapper type, yields null.
     */
    public static byte[] captureWebViewAsBytes(WebViewWrapper wv, long limit) {
        byte[] bytes = null;
        try {

            if (wv instanceof WebView) {
                WebView webView = (WebView) wv;
                webView.setDrawingCacheEnabled(true);
                Picture picture = webView.capturePicture();
                Bitmap b = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                picture.draw(c);
                // Quarter scaling in each dimension: a 1080x4000 page becomes 270x1000, which is
                // one sixteenth of the pixels.
                BitmapDrawable resizeBitmap = scaleToDrawable(b, b.getWidth() / 4, b.getHeight() / 4);
                bytes = compressToJpegBytes(resizeBitmap.getBitmap(), limit);

            } else if (wv instanceof X5WebView) {
                X5WebView x5WebView = (X5WebView) wv;
                x5WebView.getView().setDrawingCacheEnabled(true);
                Bitmap drawingCache = x5WebView.getView().getDrawingCache();
                BitmapDrawable resizeBitmap = scaleToDrawable(drawingCache, drawingCache.getWidth() / 4, drawingCache.getHeight() / 4);
                bytes = compressToJpegBytes(resizeBitmap.getBitmap(), limit);
            }
        } catch (Exception e) {

        }
        return bytes;
    }

    /**
     * Uses the same capture and quarter scaling as captureWebViewAsBytes but returns the bitmap
     * without encoding it. It returns null on failure or for an unknown wrapper type.
     */
    public static Bitmap captureWebView(WebViewWrapper wv) {
        Bitmap bitmap = null;
        try {

            if (wv instanceof WebView) {
                WebView webView = (WebView) wv;
                webView.setDrawingCacheEnabled(true);
                Picture picture = webView.capturePicture();
                Bitmap b = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                picture.draw(c);
                BitmapDrawable resizeBitmap = scaleToDrawable(b, b.getWidth() / 4, b.getHeight() / 4);
                bitmap = resizeBitmap.getBitmap();

            } else if (wv instanceof X5WebView) {
                X5WebView x5WebView = (X5WebView) wv;
                x5WebView.getView().setDrawingCacheEnabled(true);
                Bitmap drawingCache = x5WebView.getView().getDrawingCache();
                BitmapDrawable resizeBitmap = scaleToDrawable(drawingCache, drawingCache.getWidth() / 4, drawingCache.getHeight() / 4);
                bitmap = resizeBitmap.getBitmap();
            }
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * The limit is in bytes, and -1 returns the quality-100 encoding as it is. Otherwise the image
     * is re-encoded at quality 90, 89, 88 and so on until it fits.
     */
    public static byte[] compressToJpegBytes(Bitmap bitmap, long limit) {
        final int QUALITY = 100;    // 100:表示不进行压缩，把压缩后的数据存放到baos中  
        int quality = 90;
        double filesize;
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, baos);
        byte[] bytes = baos.toByteArray();  // 把压缩后的数据baos存放到bytes中
        filesize = bytes.length;
        if (limit != -1) {
            while (filesize > limit) {
                baos.reset();
                bitmap.compress(format, quality, baos);
                quality = quality - 1;
                byte[] bytes1 = baos.toByteArray();
                filesize = bytes1.length;
                // Quality is decremented after each encode, so the last attempt is at quality 2.
                // If the image still exceeds the limit after that, the quality-2 bytes are
                // returned anyway.
                if (quality <= 1) {
                    WmLogger.newLoggerWithTag("BitmapUtils").error("裁剪没有达到标准");
                    break;
                }
            }
            // If the quality-100 encoding already fits, the loop never runs and baos still holds
            // those bytes.
            return baos.toByteArray();
        }
        return bytes;
    }

    /**
     * Separate scale factors for x and y let the aspect ratio change. A 1080-wide source with
     * dstWidth 270 scales by 0.25. The true flag enables filtering while resampling.
     */
    public static BitmapDrawable scaleToDrawable(Bitmap bitmap, int dstWidth, int dstHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) dstWidth) / width;
        float scaleHeight = ((float) dstHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);

        return new BitmapDrawable(newbmp);
    }

    /**
     * Picks how far to lower JPEG quality from the current size in KB. For example, 1200 gives 60,
     * 800 gives 40, 600 gives 20 and 300 gives 10.
     */
    private static int qualityForSizeKb(int i) {
        return i > 1000 ? 60 : (i > 750 ? 40 : (i > 500 ? 20 : 10));
    }

    private static Bitmap decodeSampledBitmap(String mBigFile, int targetWidth, int targetHeight) {
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        bmpFactoryOptions.inJustDecodeBounds = true;
        Bitmap bitmap;
        bitmap = BitmapFactory.decodeFile(mBigFile, bmpFactoryOptions);
        int sourceWidth = bmpFactoryOptions.outWidth;
        int sourceHeight = bmpFactoryOptions.outHeight;
        int widthRatio = sourceWidth / targetWidth;
        int heightRatio = sourceHeight / targetHeight;
        // Uses the smaller of the two integer ratios. For 4000x3000 against 1024x720, the ratios
        // are 3 and 4, so inSampleSize is 3. The decoder may round this down to a power of two.
        if (widthRatio >= heightRatio) {
            bmpFactoryOptions.inSampleSize = heightRatio;
        } else {
            bmpFactoryOptions.inSampleSize = widthRatio;
        }
        // A source smaller than the target gives a ratio of 0, which is raised to 1 so the image
        // decodes at full size.
        if (bmpFactoryOptions.inSampleSize < 1) {
            bmpFactoryOptions.inSampleSize = 1;
        }
        bmpFactoryOptions.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(mBigFile, bmpFactoryOptions);
        return bitmap;
    }

    /**
     * 压缩图片
     *
     * @param SourceImagePath   源图片路径
     * @param DesiredFileSizeKB 设定图片大小 (KB)
     * @param DesImagePath      目标输出路径
     */
    public static boolean compressImageFile(String SourceImagePath, int DesiredFileSizeKB, String DesImagePath) {
        Log.i("compressBitmap", "图片处理开始..");

        // Sampling first brings large sources down towards 1024x720, which makes the JPEG loop
        // below start from a smaller image.
        Bitmap bitmap = decodeSampledBitmap(SourceImagePath, 1024, 720);
        if (bitmap == null) {
            Log.i("compressBitmap", "bitmap 为空");
            return false;
        }
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        Log.i("compressBitmap", "图片分辨率压缩后：" + baos.toByteArray().length / 1024 + "KB");
        // Each pass lowers quality by an amount that depends on the current size. For example, a
        // 1200KB first encoding drops quality from 100 to 40. If that gives 600KB, the next pass
        // drops it to 20.
        while (baos.toByteArray().length > DesiredFileSizeKB * 1024) { // 循环判断如果压缩后图片是否大于设定大小,大于继续压缩
            int reduction = qualityForSizeKb(baos.toByteArray().length / 1024);
            baos.reset(); //重置baos即清空baos
            quality = Math.max(0, quality - reduction);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中
            Log.i("compressBitmap", "图片压缩后：" + baos.toByteArray().length / 1024 + "KB");
            // Quality 0 is the last attempt. The result is written out even if it is still over
            // the requested size.
            if (quality == 0) {
                break;
            }
        }
        Log.i("compressBitmap", "图片处理完成!" + baos.toByteArray().length / 1024 + "KB");
        try (FileOutputStream fos = new FileOutputStream(new File(
                DesImagePath))) {
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // On a write failure the bitmap is still recycled before returning false, so the
            // caller must not reuse it.
            bitmap.recycle();
            return false;
        }
        // true is returned once encoding finishes and the file has been written.
        if (bitmap != null) {
            bitmap.recycle();
        }
        return true;
    }


    /**
     * 保存bitmap到相册, 并通知媒体库更新
     */
    public static String saveBitmapToGallery(Context context, Bitmap bitmap) {
        // mkdir creates only the last directory level, so the parent path must already exist.
        File tempFile = new File(FileUtils.getAdImageDir());
        if (!tempFile.exists()) {
            tempFile.mkdir();
        }

        // The file name is the current time in milliseconds. A second save in the same millisecond
        // gets the same name and overwrites the first file.
        String fileName = System.currentTimeMillis() + ".jpg";

        File saveFile = new File(tempFile, fileName);

        try (FileOutputStream fileOutputStream = new FileOutputStream(saveFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // Runs only when the write succeeded. The returned path is the saved file.
        notifyMediaScanner(context, fileName, saveFile);
        return saveFile.getAbsolutePath();
    }

    /**
     * 通知媒体库更新
     */
    public static void notifyMediaScanner(Context context, String fileName, File saveFile) {
        // Inserts the image into MediaStore with fileName as its title. If the file is missing,
        // the error is only printed and the scan broadcast below is still sent.
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), saveFile.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + saveFile.getAbsolutePath())));
    }

    public static Bitmap decodeSampled(int sampleSize, byte[] data) {
        Bitmap bitmap = null;
        // Attempts run only while sampleSize is below 20. Each out-of-memory failure retries with
        // sampleSize + 1, so starting at 10 allows at most ten attempts (10 to 19) before null is
        // returned.
        if (sampleSize < 20) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.outWidth /= sampleSize;
            options.outHeight /= sampleSize;
            // RGB_565 stores 2 bytes per pixel instead of 4, which halves memory use compared with
            // ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            try {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } catch (Exception e) {
                // Ordinary exceptions are only printed and give null, without any retry.
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                WmLogger.newLoggerWithTag("ImageUtils").error("o o m " + sampleSize + "正在重新创建" + (sampleSize + 1));
                bitmap = decodeSampled(sampleSize + 1, data);
            }
        }
        return bitmap;
    }

    public static Bitmap decodeBitmap(byte[] data) {
        Bitmap bitmap = null;
        try {
            // Starts the retry chain at 10. A fallback chain starting at 15 runs only if an
            // OutOfMemoryError still escapes from decodeSampled.
            bitmap = decodeSampled(10, data);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bitmap = decodeSampled(15, data);
        }
        return bitmap;
    }

    /**
     * Reads only the encoded dimensions. If the data cannot be decoded, outWidth and outHeight are
     * -1.
     */
    public static ImageSize getImageSize(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        ImageSize size = new ImageSize(options.outWidth, options.outHeight);
        return size;
    }

    /**
     * Returns a rectangle anchored at the origin with the encoded size, the same form displayImage
     * reads GIF width and height from.
     */
    public static Rect getImageRect(byte[] data) {
        ImageSize size = getImageSize(data);
        Rect rect = new Rect(0, 0, size.width, size.height);
        return rect;
    }

    /**
     * Plain holder for a width and height. The fields are package-private so that getImageRect can
     * read them directly.
     */
    public static class ImageSize {
        int width;
        int height;

        public ImageSize() {
        }

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return "ImageSize{" +
                    "width=" + width +
                    ", height=" + height +
                    '}';
        }
    }
}
