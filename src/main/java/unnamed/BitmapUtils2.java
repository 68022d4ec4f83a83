package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

/**
 * 图片工具类
 */
public class BitmapUtils2 {


    public static Bitmap decodeSampled(int sampleSize, byte[] data) {
        Bitmap bitmap = null;
        if (sampleSize < 20) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.outWidth /= sampleSize;
            options.outHeight /= sampleSize;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            try {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } catch (Exception e) {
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
            bitmap = decodeSampled(10, data);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bitmap = decodeSampled(15, data);
        }
        return bitmap;
    }

    public static ImageSize getImageSize(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        ImageSize size = new ImageSize(options.outWidth, options.outHeight);
        return size;
    }

    public static Rect getImageRect(byte[] data) {
        ImageSize size = getImageSize(data);
        Rect rect = new Rect(0, 0, size.width, size.height);
        return rect;
    }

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
