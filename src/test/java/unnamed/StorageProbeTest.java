package unnamed;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StorageProbeTest {
    @Test
    public void a() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdSdkManager.init(app, null);
        byte[] png = server.standin.NetEndpoints.class.getDeclaredMethod("png", int.class, int.class, int.class) != null ? null : null;
        java.lang.reflect.Method m = server.standin.NetEndpoints.class.getDeclaredMethod("png", int.class, int.class, int.class);
        m.setAccessible(true);
        png = (byte[]) m.invoke(null, 40, 24, 0x3366cc);
        Bitmap b = BitmapFactory.decodeByteArray(png, 0, png.length);
        System.out.println("PROBE full " + b.getWidth() + "x" + b.getHeight() + " px=" + Integer.toHexString(b.getPixel(1, 1)));
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = 10;
        Bitmap s = BitmapFactory.decodeByteArray(png, 0, png.length, o);
        System.out.println("PROBE sampled " + s.getWidth() + "x" + s.getHeight());
        Bitmap d = BitmapUtils2.decodeBitmap(png);
        System.out.println("PROBE decodeBitmap " + d.getWidth() + "x" + d.getHeight());
        System.out.println("PROBE movie " + Movie.decodeByteArray(png, 0, png.length));
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        Bitmap big = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) for (int y = 0; y < 200; y++) big.setPixel(x, y, 0xff000000 | (x * 7919 + y * 104729) & 0xffffff);
        big.compress(Bitmap.CompressFormat.JPEG, 100, bo);
        int q100 = bo.size(); bo.reset();
        big.compress(Bitmap.CompressFormat.JPEG, 10, bo);
        System.out.println("PROBE jpeg100 " + q100 + " jpeg10 " + bo.size());
        Bitmap c = BitmapUtils.cropToCircle(big);
        System.out.println("PROBE circle " + c.getWidth() + "x" + c.getHeight() + " corner=" + Integer.toHexString(c.getPixel(0, 0)) + " mid=" + Integer.toHexString(c.getPixel(100, 100)));
        System.out.println("PROBE ext " + Environment.getExternalStorageState() + " " + Environment.getExternalStorageDirectory() + " avail=" + FileUtils.getAvailableStorageBytes());
        System.out.println("PROBE addir " + FileUtils.getAdImageDir());
        new PageDao();
        System.out.println("PROBE page ok " + DatabaseHelper.getInstance().getWritableDatabase().isOpen());
    }
    @Test
    public void b() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdSdkManager.init(app, null);
        System.out.println("PROBE b open " + DatabaseHelper.getInstance().getWritableDatabase().isOpen());
        try { new ImageCacheDao().queryLocations("x"); System.out.println("PROBE b query ok"); } catch (Throwable t) { System.out.println("PROBE b " + t); }
        System.out.println("PROBE b addir " + FileUtils.getAdImageDir());
    }
}
