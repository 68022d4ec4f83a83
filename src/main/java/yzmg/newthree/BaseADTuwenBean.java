/*
 * Base for the image-text ad beans: a status string plus a DataBean of ad ids, links, image URLs
 * and text, which subclasses reuse.
 */
package yzmg.newthree;

import android.text.TextUtils;

import yzmg.bean.ADBean;

/**
 * 图文广告的基类
 */
public class BaseADTuwenBean extends ADBean {

    public String status;
    public DataBean data;

    /**
     * Keeps type and data.typeid equal, which requires data to be set. A non-empty type wins, so
     * type "5" with typeid "2" leaves both as "5".
     */
    @Override
    public void covert() {
        if (TextUtils.isEmpty(type)) {
            type = data.typeid;
        } else {
            data.typeid = type;
        }
    }

    public static class DataBean {
        public String adsid;
        public String alt;
        public String apkurl;
        public String advuid;
        public String dispurl;
        public String url;
        public String typeid;
        public String app_ads;
        public String imageurl;
        public String imageurl1;
        public String imageurl2;
        public String description;
        public String headline;
        public String planid;
        public String plantype;
        public boolean htmlcontrol;
        public String c2_url;
    }
}
