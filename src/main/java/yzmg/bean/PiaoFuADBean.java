package yzmg.bean;

import android.text.TextUtils;

/**
 * 漂浮广告（typeid 32131）
 */
public class PiaoFuADBean extends ADBean {

    public String status;
    public DataBean data;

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
        public String url;
        public String typeid;
        public String type;
        public String apkurl;
        public String imageurl;
        public String planid;
        public String plantype;

        public String getImageUrl() {
            return imageurl;
        }

        public String getUrl() {
            return url;
        }
    }
}
