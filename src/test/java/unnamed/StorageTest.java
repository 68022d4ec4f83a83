package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import yzmg.bean.BitmapKeyBean;
import yzmg.bean.DownloadBean;
import yzmg.bean.FavroteBean;
import yzmg.bean.HistoryBean;
import yzmg.bean.PushBean;
import yzmg.bean.SettingBean;
import yzmg.bean.YzmgImageBean;
import yzmg.bean.YzmgJsonBean;
import yzmg.bean.YzmgPageBean;

/**
 * The local database as the app uses it: the ad cache through CacheManager (pages, ad JSON, ad
 * images and their bytes) and the DAOs of history, favourites, downloads, settings and push.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private Application app;
    private CacheManager cache;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        AdSdkManager.init(app, null);
        cache = CacheManager.getInstance(new CacheConfig());
    }

    @Test
    public void pagesAreSavedOnceAndFoundById() {
        YzmgPageBean page = new YzmgPageBean("StorageActivity", "HomeFragment", 2);
        long id = cache.getPageCache().savePageBean(page);
        assertTrue(id >= 1);
        // saving the same page again keeps its row
        assertEquals(id, cache.getPageStore().insertPage(new YzmgPageBean("StorageActivity", "HomeFragment", 2)));
        assertEquals(id, cache.getPageDao().queryPageId(page));
        assertEquals(-1, cache.getPageId(new YzmgPageBean("StorageActivity", "HomeFragment", 3)));
        // without a fragment name the activity alone is matched
        assertEquals(id, cache.getPageId(new YzmgPageBean("StorageActivity", null, 0)));
    }

    @Test
    public void cachedAdJsonIsSavedUpdatedFoundAndDeleted() {
        long pageId = cache.getPageCache().savePageBean(new YzmgPageBean("MainActivity", "null", 0));
        YzmgJsonBean json = new YzmgJsonBean("ad7", "{\"typeid\":\"1000\",\"v\":1}", 0, 0);
        json.setPage_id(pageId);
        json.setAdType("1000");
        json.setOnlySimple("StorageTest");
        assertTrue(cache.saveJsonBean(json));
        long firstTime = cache.getJsonCache().getTime(json);
        assertTrue(firstTime > 0);

        // the same four keys update the row
        json.setJsonString("{\"typeid\":\"1000\",\"v\":2}");
        long rows = cache.getJsonCache().count2();
        assertTrue(cache.saveJsonBean(json));
        assertEquals(rows, cache.getJsonCache().count2());
        assertTrue(cache.getJsonCache().getTime(json) >= firstTime);
        YzmgJsonBean found = cache.getJsonCache().findJson(pageId, "ad7", 0, "StorageTest");
        assertEquals("{\"typeid\":\"1000\",\"v\":2}", found.getJsonString());
        assertEquals("1000", found.getAdType());
        assertNotNull(cache.getJsonCache().query(pageId, "ad7", 0, "StorageTest"));

        assertTrue(cache.getJsonCache().delete(pageId, "ad7", 0, "StorageTest"));
        assertNull(cache.getJsonCache().findJson(pageId, "ad7", 0, "StorageTest"));
        assertFalse(cache.getJsonCache().delete(pageId, "ad7", 0, "StorageTest"));
    }

    @Test
    public void cachedAdImagesAreIndexedWrittenAndReadBack() throws Exception {
        long pageId = cache.getPageCache().savePageBean(new YzmgPageBean("MainActivity", "null", 0));
        File dir = new File(new CacheConfig().getCacheDir());
        File first = new File(dir, "1.jpg");
        YzmgImageBean image = image(pageId, first);
        byte[] bytes = {1, 2, 3, 4, 5};
        BitmapKeyBean key = key(pageId, first);
        assertTrue(cache.saveImageBean(image));
        cache.cacheBitmapToDisk(key, bytes);
        assertArrayEquals(bytes, FileUtils.readFileBytes(first));

        // a new file for the same image replaces the old one
        File second = new File(dir, "2.jpg");
        assertTrue(cache.saveImageBean(image(pageId, second)));
        assertFalse(first.exists());
        assertEquals(second.getAbsolutePath(), cache.getImageCache().getLocation(image));
        assertEquals(second.getAbsolutePath(), cache.getImageDao().queryLocalPath(image));
        assertEquals(Arrays.asList(second.getAbsolutePath()), cache.getImageCache().queryPaths("StorageTest"));

        // bytes come from memory first, then from the file the key names
        cache.cacheBitmapToDisk(key(pageId, second), new byte[]{9, 8});
        assertArrayEquals(new byte[]{9, 8}, cache.loadBitmapBytes(key(pageId, second)));
        cache.cacheBitmapToMemory(key(pageId, second), new byte[]{7});
        assertArrayEquals(new byte[]{7}, cache.loadBytes(key(pageId, null)));
        assertNull(cache.loadImageBytes(key(pageId + 1, null)));

        assertTrue(cache.getImageCache().delete("StorageTest"));
        assertEquals("", cache.getImageStore().queryLocation(image));
    }

    private static YzmgImageBean image(long pageId, File file) {
        YzmgImageBean image = new YzmgImageBean();
        image.setPage_id(pageId);
        image.setAdType("1000");
        image.setIdIndex(0);
        image.setImageType("0");
        image.setOnlySimple("StorageTest");
        image.setTime(System.currentTimeMillis());
        image.setWidth(4);
        image.setHeight(3);
        image.setDiskCacheLocation(file.getAbsolutePath());
        return image;
    }

    private static BitmapKeyBean key(long pageId, File file) {
        BitmapKeyBean key = new BitmapKeyBean();
        key.setPage_Id(pageId + "");
        key.setAdType("1000");
        key.setIndex(0);
        key.setImageType("0");
        key.setOnlySimple("StorageTest");
        key.setLocation(file == null ? null : file.getAbsolutePath());
        return key;
    }

    @Test
    public void historyKeepsOneRowPerUrlAndAtMostAHundred() {
        HistoryDao history = new HistoryDao();
        assertTrue(history.addHistory("Page", "http://localhost/a", "/a"));
        long rows = history.count2();
        HistoryBean a = history.getHistoryByUrl("http://localhost/a");
        assertEquals("Page", a.title);
        assertTrue(history.addHistory("Page again", "http://localhost/a", "/a"));
        assertEquals(rows, history.count2());
        assertFalse(history.addHistory(null, "http://localhost/b", "/b"));

        for (int i = 0; i < 100; i++) {
            assertTrue(history.addHistory("p" + i, "http://localhost/p" + i, "/p"));
        }
        assertEquals(100, history.count2());
        assertTrue(history.touchHistory("http://localhost/p0"));
        assertTrue(history.deleteHistory(history.getHistoryByUrl("http://localhost/p0").id));
        assertNull(history.getHistoryByUrl("http://localhost/p0"));
        assertFalse(history.deleteHistory(-5));
    }

    @Test
    public void favouritesKeepOneRowPerUrl() {
        FavoriteDao favourites = new FavoriteDao();
        assertTrue(favourites.save("Title", "http://localhost/f", "f.html"));
        FavroteBean f = favourites.findByUrl("http://localhost/f");
        assertEquals("Title", f.title);
        assertEquals("f.html", f.localPath);
        long rows = favourites.count2();
        assertTrue(favourites.save("Other", "http://localhost/f", "g.html"));
        assertEquals(rows, favourites.count2());
        assertEquals("Title", favourites.findByUrl("http://localhost/f").title);
        assertFalse(favourites.updateTime(f.id + 100));
    }

    @Test
    public void downloadsKeepOneRowPerUrl() {
        DownloadDao downloads = new DownloadDao();
        assertTrue(downloads.save("app.apk", "http://localhost/app.apk", "/sdcard/app.apk"));
        DownloadBean d = downloads.findByUrl("http://localhost/app.apk");
        assertEquals("app.apk", d.name);
        assertEquals("/sdcard/app.apk", d.localPath);
        long rows = downloads.count2();
        assertTrue(downloads.save("app.apk", "http://localhost/app.apk", "/sdcard/app.apk"));
        assertEquals(rows, downloads.count2());
        assertNull(downloads.findByUrl("http://localhost/none"));
    }

    @Test
    public void settingsStartFromDefaultsAndTellTheListener() {
        SettingDao settings = new SettingDao();
        assertTrue(settings.insertDefaultSetting());
        assertTrue(settings.insertDefaultSetting());
        SettingBean s = settings.getSetting();
        SettingBean defaults = new SettingBean();
        assertEquals(defaults.shakePercent, s.shakePercent);
        assertEquals(defaults.pass, s.pass);

        final int[] told = {0};
        settings.setListener(new SettingDao.SettingChangeListener() {
            @Override
            public void onSettingChanged() {
                told[0]++;
            }
        });
        s.shake = 1;
        s.shakePercent = 55;
        assertTrue(settings.updateSetting(s));
        assertEquals(1, told[0]);
        assertEquals(55, settings.getSetting().shakePercent);
        assertEquals(1, settings.getSetting().shake);
        assertEquals(1, settings.count2());
    }

    @Test
    public void pushRecordsAreReadOnceAndExpire() {
        PushDao pushes = new PushDao();
        // pushed long ago: the first has expired, the second is kept for a long time yet
        assertTrue(pushes.insertPush(push("11", 1000, 1000)));
        assertTrue(pushes.insertPush(push("12", 2000, System.currentTimeMillis())));

        PushBean unread = pushes.getUnreadPush();
        assertEquals("11", unread.pushId);
        assertEquals("title 11", unread.title);
        assertEquals(1, pushes.getPushByMessageId(unread.messageId).hasRead);
        assertEquals("12", pushes.getUnreadPush().pushId);
        assertEquals("12", pushes.getPushByPushId("12").pushId);

        // only the read push whose keep-alive time has passed is removed
        assertTrue(pushes.deleteExpiredPush(1) >= 1);
        assertNull(pushes.getPushByMessageId(unread.messageId));
        assertNotNull(pushes.getPushByPushId("12"));
    }

    private static PushBean push(String pushId, long time, long keepAlive) {
        PushBean p = new PushBean();
        p.pushId = pushId;
        p.title = "title " + pushId;
        p.content = "content";
        p.link = "http://localhost/n/" + pushId;
        p.pushCreateTime = time;
        p.push_time = time;
        p.keepAliveTime = keepAlive;
        return p;
    }
}
