package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import core.util.SPUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import yzmg.bean.AppProjectVersionBean;
import yzmg.bean.ConfigurerationBean;
import yzmg.bean.UploadInfo;
import yzmg.bean.UploadInfoPublic;
import yzmg.beantwo.AdIdBean;

/** The work the host's start (ADApplication.init) sets going. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest extends StartTestSupport {

    @Test
    public void hostStartLoadsTheServerConfigAndAppliesIt() throws Exception {
        assertEquals("initOk", hostStart());
        ConfigurerationBean c = SdkConfigManager.getInstance().getConfiguration();
        assertEquals(base + "/home", c.system_value.app_website);
        assertEquals("首页", c.stateColumBean.titleName);
        assertEquals("1", c.stateColumBean.titleBtn.share);
        assertEquals(3, c.nav_value.nav.size());
        assertEquals("standin-wx-app", c.share_value.share_wxappid);
        assertEquals("standin-qq-app", c.share_value.share_qqppid);
        assertEquals("pb_next", c.reader_value.reader_next);
        assertEquals(AppCategory.HTML5, SdkConfigManager.getInstance().getAppType());
        assertEquals(AdClickType.LONG_CLICK, SdkConfigManager.getInstance().getLogLevel());
        List<AdIdBean> ids = AdSdkManager.getAdIdList();
        assertEquals(3, ids.size());
        assertEquals("7100", ids.get(0).getAdid());
        assertEquals("1000", ids.get(0).getType());
        assertEquals("/ads/blocked", SdkDataManager.getInstance().getInterceptConfig().newvalue.get(0).value);
        assertTrue(SPUtil.getString(app, "SdkConfigration", "").contains(base + "/home"));
    }

    @Test
    public void serverDownReplaysTheCachedConfigAndReportsInitError() throws Exception {
        assertEquals("initOk", hostStart());
        server.stop();
        // a new process: nothing in memory, the copy cached by the last run in the preferences
        SdkConfigManager.getInstance().setConfiguration(null);
        assertEquals("initError", hostStart());
        assertEquals(base + "/home", SdkConfigManager.getInstance().getConfiguration().system_value.app_website);
    }

    @Test
    public void aConfigAnswerThatIsNotJsonReplaysTheCachedConfigAndReportsInitError() throws Exception {
        configWith();
        assertEquals("initOk", hostStart());
        Files.write(new File(server.dataDir(), "start_config.json").toPath(),
                "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8));
        SdkConfigManager.getInstance().setConfiguration(null);
        assertEquals("initError", hostStart());
        assertEquals(base + "/home", SdkConfigManager.getInstance().getConfiguration().system_value.app_website);
    }

    @Test
    public void locationFromTheLocationServiceGoesToUploadInfoAndPrefs() throws Exception {
        hostStart();
        assertEquals("113.93", UploadInfo.getInstance().ltd);
        assertEquals("22.53", UploadInfoPublic.getInstance().lgd);
        assertEquals("广东省/深圳市", UploadInfo.getInstance().addr);
        assertEquals("深圳市", SPUtil.getString(app, "city", ""));
        assertTrue(SPUtil.getLong(app, "addressTime", -1) > 0);
    }

    @Test
    public void firstLocationServiceDownFallsBackToTheSecond() throws Exception {
        ApiUrls.baiduLocationUrl = base + "/location/none";
        hostStart();
        assertEquals("113.5", UploadInfo.getInstance().ltd);
        assertEquals("22.5", SPUtil.getString(app, "y", ""));
        assertEquals("广东省", SPUtil.getString(app, "province", ""));
    }

    @Test
    public void anAddressTheLocationServicesCannotPlaceLeavesNoLocationAndAnInitError() throws Exception {
        configWith();
        // no address listed: both services answer with their unknown-place reply
        Files.write(new File(server.dataDir(), "locations.json").toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        assertEquals("initError", hostStart());
        assertEquals("", SPUtil.getString(app, "city", ""));
        assertEquals(-1, SPUtil.getLong(app, "addressTime", -1));
    }

    @Test
    public void publishedVersionIsReportedAsForcedOrOptionalUpdate() throws Exception {
        http("POST", "/app/version", "version=9.0&isOpenUpdate=1&version_msg=new");
        hostStart();
        // the config carries the version state: forced update
        final AppProjectVersionBean[] seen = new AppProjectVersionBean[2];
        ProjectVersionCallback callback = new ProjectVersionCallback() {
            @Override
            public void onVersionAvailable(AppProjectVersionBean versionBean) {
                seen[0] = versionBean;
            }

            @Override
            public void onVersionUpdate(AppProjectVersionBean versionBean) {
                seen[1] = versionBean;
            }
        };
        ProjectVersionManager.checkVersion(app, callback);
        assertEquals(base + "/file?name=app-9.0.apk", seen[0].downlink);
        assertNull(seen[1]);
        // asked of the version service: optional update
        http("POST", "/app/version", "version=9.1&isOpenUpdate=0");
        ProjectVersionManager.requestVersion(app, callback);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return seen[1] != null;
            }
        });
        assertEquals(base + "/file?name=app-9.1.apk", seen[1].downlink);
    }

    @Test
    public void deviceAndAppInfoAreReportedTheAppInfoOnceADay() throws Exception {
        hostStart();
        waitFor(new Condition() {
            @Override
            public boolean met() throws Exception {
                return count("/app/device?act=list") == 1 && count("/app/info") == 1;
            }
        });
        JSONObject device = new JSONObject(http("GET", "/app/device?act=list", null)).getJSONArray("data").getJSONObject(0);
        assertEquals(app.getPackageName(), device.getString("pakname"));
        assertEquals("galnofen-ad", device.getString("key"));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, PrefsUtils.loadString(app, "AppInfoCollecionTime", ""));
        assertFalse(AppInfoCollector.shouldCollectToday());

        hostStart();
        waitFor(new Condition() {
            @Override
            public boolean met() throws Exception {
                return count("/app/device?act=list") == 2;
            }
        });
        assertEquals(1, count("/app/info"));
        // a stamp of an earlier day lets the next start upload again
        PrefsUtils.saveString(app, "AppInfoCollecionTime", "2001-01-01");
        assertTrue(AppInfoCollector.shouldCollectToday());
    }

    @Test
    public void aCrashIsWrittenToTheCrashLogAndItsPathStored() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] handedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handedOn[0] = e;
            }
        });
        try {
            hostStart();
            final IllegalStateException crash = new IllegalStateException("stand-in crash");
            Thread thread = new Thread() {
                @Override
                public void run() {
                    throw crash;
                }
            };
            thread.start();
            thread.join();
            String path = PrefsUtils.loadString(app, "logFilePath", "");
            assertTrue(path, new File(path).getName().startsWith("crash-"));
            String log = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            assertTrue(log.contains("stand-in crash"));
            assertTrue(log.contains("MODEL="));
            assertSame(crash, handedOn[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    private int count(String path) throws Exception {
        return new JSONObject(http("GET", path, null)).getJSONArray("data").length();
    }
}
