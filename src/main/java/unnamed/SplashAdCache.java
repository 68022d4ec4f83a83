/*
 * Manages the locally cached splash ad. needsSplashDownload checks the page, JSON and image cache
 * tables to see whether the splash image for an id is already on disk. clearSplashCache removes an
 * id's cached records and image files.
 */
package unnamed;

import java.io.File;
import java.util.List;

import yzmg.bean.ADBean;
import yzmg.bean.YzmgImageBean;
import yzmg.bean.YzmgJsonBean;
import yzmg.bean.YzmgPageBean;

public class SplashAdCache {

    /**
     * Returns true unless a page id, a cached JSON record and an existing image file are all
     * found. The lookup keys are fixed values for the splash slot plus the given id, and the image
     * query reuses the same page id and ad index.
     */
    public static boolean needsSplashDownload(String id) {
        WmLogger.newLoggerWithTag("SdkInit").debug("getLocalExitSplashPictrue");
        boolean needDown = true;
        boolean isExit = false;
        ADBean bean = new ADBean();
        bean.setAdIndex(0);
        bean.setAcName("MainActivity");
        bean.setFragmentName("null");
        bean.setFragmentIndex(0);
        bean.setOnlySymple("SplashAd");
        bean.setId(id);
        YzmgPageBean yzmgPageBean = new YzmgPageBean(bean.getAcName(), bean.getFragmentName(), bean.getFragmentIndex());
        PageDao pageDao = new PageDao();
        long load_page_id = pageDao.getPageId(yzmgPageBean);
        // -1 means there is no page row for the splash slot, so a download is needed.
        if (load_page_id == -1) {
            WmLogger.newLoggerWithTag("SdkInit").debug("pageId = -1");
            return true;
        }
        JsonCacheDao jsonCacheDao = new JsonCacheDao();
        YzmgJsonBean yzmgJsonBean = jsonCacheDao.findByKeys(load_page_id, bean.getId(), bean.getAdIndex(), bean.getOnlySymple());
        // A missing JSON record leaves needDown true.
        if (yzmgJsonBean == null) {
            WmLogger.newLoggerWithTag("SdkInit").debug("yzmgJsonBean = null" + bean);
        } else {
            WmLogger.newLoggerWithTag("SdkInit").debug("yzmgJsonBean = null" + yzmgJsonBean);
            YzmgImageBean yzmgImageBean = new YzmgImageBean();
            yzmgImageBean.setPage_id(load_page_id);
            yzmgImageBean.setIdIndex(bean.getAdIndex());
            yzmgImageBean.setAdType("1000");
            yzmgImageBean.setOnlySimple("SplashAd");
            yzmgImageBean.setImageType("0");
            ImageCacheDao imageCacheDao = new ImageCacheDao();
            String location = imageCacheDao.queryLocation(yzmgImageBean);
            // A recorded location counts only if the file still exists on disk.
            if (location != null && (new File(location)).exists()) {
                isExit = true;
            } else {
                isExit = false;
            }

            // the logged flag is true when the local file is missing
            WmLogger.newLoggerWithTag("SdkInit").debug("exit local " + !isExit + "  location=" + location);
            needDown = !isExit;
        }

        return needDown;
    }

    public static void clearSplashCache(String id) {
        JsonCacheDao jsonCacheDao = new JsonCacheDao();
        // Image files and image records are removed only when the JSON deletion reports success;
        // otherwise nothing else is touched.
        boolean success = jsonCacheDao.deleteByOnlySimple(id);
        if (success) {
            ImageCacheDao imageCacheDao = new ImageCacheDao();
            List<String> photos = imageCacheDao.queryLocations(id);
            if (photos != null && photos.size() > 0) {
                for (String item : photos) {
                    File file = new File(item);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            imageCacheDao.deleteByOnlySimple(id);
        }
    }

}
