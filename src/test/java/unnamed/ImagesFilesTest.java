package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import yzmg.anum.GsonName;
import yzmg.bean.ADBean;
import yzmg.bean.YzmgPageBean;
import yzmg.view.GifView;

/**
 * Images and files: an ad image over HTTP (the stand-in server's /image) into memory and onto an
 * ImageView, a GIF played by GifView, the bitmap tools, the storage folders and downloads to file,
 * and JsonReflector.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagesFilesTest extends NetTestSupport {

    /** displayImage posts to the view, which runs once the view is on a screen. */
    private static void shown(ImageView view) {
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
    }

    private static Bitmap drawn(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** BitmapUtils.openAdPage as the ad views call it: the page is registered, the image shown. */
    @Test
    public void adImageOverHttpIsShownOnTheImageView() throws Exception {
        final ImageView view = new ImageView(app);
        shown(view);
        ADBean ad = new ADBean();
        ad.setId("ad9");
        ad.setAcName("ImagesActivity");
        ad.setFragmentName("HomeFragment");
        ad.setFragmentIndex(1);
        final Bitmap[] loaded = new Bitmap[1];
        BitmapUtils.openAdPage(base + "/image?w=80&h=48&color=ff0000", new HttpCallback() {
            @Override
            public void loadSuccess(Bitmap bitmap, boolean isGif, byte[] bytes, Rect rect) {
                loaded[0] = bitmap;
                BitmapUtils.displayImage(view, bitmap, isGif, bytes, rect);
            }
        }, "0", ad);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return view.getDrawable() != null;
            }
        });
        assertSame(loaded[0], drawn(view));
        assertEquals(80, loaded[0].getWidth());
        assertEquals(48, loaded[0].getHeight());
        assertTrue(CacheManager.getInstance().getPageCache().queryPageId(new YzmgPageBean("ImagesActivity", "HomeFragment", 1)) >= 1);
    }

    /** BitmapUtils.displayImage with a GIF: GifView shows the frames in turn. */
    @Test
    public void gifIsPlayedByGifView() throws Exception {
        GifView view = new GifView(app);
        shown(view);
        byte[] gif = twoFrameGif();
        BitmapUtils.displayImage(view, null, true, gif, BitmapUtils.getImageRect(gif));
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        int first = drawn(view).getPixel(2, 2);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        int second = drawn(view).getPixel(2, 2);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(first, drawn(view).getPixel(2, 2));
        assertEquals(Color.BLUE | Color.RED, first | second);
        view.stopAnim();
        Bitmap still = drawn(view);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertSame(still, drawn(view));
    }

    /** Bytes that are no GIF fall back to a still picture of those same bytes. */
    @Test
    public void gifViewFallsBackToAStillPicture() throws Exception {
        GifView view = new GifView(app);
        view.setImageBytes(png(80, 48), true);
        assertEquals(80, drawn(view).getWidth());
    }

    @Test
    public void bitmapsAreCroppedScaledSavedAndCompressed() throws Exception {
        Bitmap photo = noise(300, 200);
        Bitmap circle = BitmapUtils.cropToCircle(photo);
        assertEquals(200, circle.getWidth());
        assertEquals(200, circle.getHeight());
        Bitmap rounded = BitmapUtils.toRoundedCorners(photo, 8);
        assertNotSame(photo, rounded);
        assertEquals(300, rounded.getWidth());
        BitmapDrawable small = BitmapUtils.scaleToDrawable(photo, 75, 50);
        assertEquals(75, small.getBitmap().getWidth());
        assertEquals(50, small.getBitmap().getHeight());

        File png = new File(app.getCacheDir(), "p.png");
        BitmapUtils.saveAsPng(photo, png.getAbsolutePath());
        Bitmap back = BitmapUtils.decodeBitmapFile(png.getAbsolutePath());
        assertEquals(300, back.getWidth());
        assertEquals(photo.getPixel(7, 9), back.getPixel(7, 9));

        // share thumbnails: JPEG bytes under the limit
        byte[] full = BitmapUtils.compressToJpegBytes(photo, -1);
        byte[] limited = BitmapUtils.compressToJpegBytes(photo, full.length / 2);
        assertTrue(limited.length <= full.length / 2);
        assertEquals(300, BitmapFactory.decodeByteArray(limited, 0, limited.length).getWidth());

        // a picture file compressed to a size in KB
        File jpg = new File(app.getCacheDir(), "big.jpg");
        FileOutputStream out = new FileOutputStream(jpg);
        out.write(full);
        out.close();
        File dst = new File(app.getCacheDir(), "small.jpg");
        int kb = full.length / 1024 / 2;
        assertTrue(BitmapUtils.compressImageFile(jpg.getAbsolutePath(), kb, dst.getAbsolutePath()));
        assertTrue(dst.length() <= kb * 1024);
        // a target no JPEG of it reaches: the smallest one is written
        File tiny = new File(app.getCacheDir(), "tiny.jpg");
        assertTrue(BitmapUtils.compressImageFile(jpg.getAbsolutePath(), 0, tiny.getAbsolutePath()));
        assertTrue(tiny.length() > 0 && tiny.length() < dst.length());
    }

    /**
     * MediaStore.Images.Media.insertImage(resolver, path, name, description) reads the file with
     * the platform's image decoder from a file descriptor, which Robolectric's legacy graphics do
     * not have. Here the file is read with BitmapFactory and handed to the Bitmap form of
     * insertImage, which adds the gallery row and writes the picture as on a device.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery {
        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description)
                throws FileNotFoundException {
            Bitmap source = BitmapFactory.decodeFile(imagePath);
            if (source == null) {
                throw new FileNotFoundException(imagePath);
            }
            return MediaStore.Images.Media.insertImage(cr, source, name, description);
        }
    }

    @Test
    @Config(shadows = Gallery.class)
    public void bitmapIsSavedToTheGallery() throws Exception {
        String path = BitmapUtils.saveBitmapToGallery(app, noise(30, 20));
        File saved = new File(path);
        assertEquals(new File(FileUtils.getAdImageDir()), saved.getParentFile());
        assertEquals(30, BitmapFactory.decodeFile(path).getWidth());
        List<ShadowContentResolver.InsertStatement> rows = shadowOf(app.getContentResolver()).getInsertStatements();
        ShadowContentResolver.InsertStatement row = rows.get(rows.size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals(saved.getName(), row.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + path, scan.getDataString());
    }

    @Test
    public void storageFoldersAndFreeSpace() {
        File dir = new File(FileUtils.getStorageDir("books"));
        assertTrue(dir.isDirectory());
        assertTrue(new File(FileUtils.getAdImageDir(), ".nomedia").exists());
        assertEquals(new File(FileUtils.ensureDir(new File(app.getCacheDir(), "a/b").getAbsolutePath())), new File(app.getCacheDir(), "a/b"));
        assertTrue(new File(app.getCacheDir(), "a/b").isDirectory());
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 40, 25);
        assertEquals(25L * ShadowStatFs.BLOCK_SIZE, FileUtils.getAvailableStorageBytes());
    }

    @Test
    public void streamIsWrittenToAFileWithProgress() throws Exception {
        byte[] data = new byte[2500];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        final List<Long> written = new ArrayList<Long>();
        File file = new File(app.getCacheDir(), "dl.bin");
        FileUtils.writeStreamToFile(new ByteArrayInputStream(data), file, data.length, new HttpCallback() {
            @Override
            public void downloading(long total, long done) {
                assertEquals(2500, total);
                written.add(done);
            }
        });
        assertArrayEquals(data, FileUtils.readFileBytesFromPath(file.getAbsolutePath()));
        assertEquals(Long.valueOf(2500), written.get(written.size() - 1));
        assertTrue(written.size() >= 3);
    }

    /** The name the server gives (Content-Disposition), else the last part of the path. */
    @Test
    public void fileNameFromAUrl() {
        assertEquals("reader.apk", FileUtils.getFileNameFromUrl(base + "/file?name=reader.apk&size=10"));
        assertEquals("image", FileUtils.getFileNameFromUrl(base + "/image?w=1&h=1#top"));
        assertEquals("b.zip", FileUtils.getFileNameFromUrl("http://localhost:1/dir/b.zip?x=1"));
    }

    public static class Book {
        public String title;
        @GsonName(fieldName = "page_count")
        public int pages;
        public Author author;
        public List<String> tags;
        public List<Author> editors;
    }

    public static class Author {
        @GsonName(fieldName = "nick")
        public String name;
        public long id;
    }

    @Test
    public void jsonReflectorFillsABeanByItsAnnotations() throws Exception {
        Book book = JsonReflector.fromJson(Book.class, "{\"title\":\"T\",\"page_count\":320,\"pages\":1,"
                + "\"author\":{\"nick\":\"kim\",\"id\":7},\"tags\":[\"a\",\"b\"],\"editors\":[{\"nick\":\"lee\",\"id\":8}]}");
        assertEquals("T", book.title);
        assertEquals(320, book.pages);
        assertEquals("kim", book.author.name);
        assertEquals(7L, book.author.id);
        assertEquals(2, book.tags.size());
        assertEquals("b", book.tags.get(1));
        assertEquals("lee", book.editors.get(0).name);
        // a field of the wrong JSON type is left as it was
        assertEquals(null, JsonReflector.fromJson(Book.class, "{\"title\":5}").title);
        assertFalse(JsonReflector.toJson(book).isEmpty());
        // a list is written as a JSON array that reads back
        JSONArray books = new JSONArray(JsonReflector.toJson(Arrays.asList(book, book)));
        assertEquals("T", books.getJSONObject(1).getString("title"));
    }

    private static Bitmap noise(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                b.setPixel(x, y, 0xff000000 | ((x * 7919 + y * 104729) * 31 & 0xffffff));
            }
        }
        return b;
    }

    private static byte[] png(int w, int h) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Two 8x8 frames, blue then red, with no delay given (played at the default pace). */
    private static byte[] twoFrameGif() throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
        writer.setOutput(out);
        writer.prepareWriteSequence(null);
        for (int rgb : new int[]{0x0000ff, 0xff0000}) {
            BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 8; y++) {
                for (int x = 0; x < 8; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            writer.writeToSequence(new IIOImage(img, null, null), null);
        }
        writer.endWriteSequence();
        out.close();
        return bytes.toByteArray();
    }
}
