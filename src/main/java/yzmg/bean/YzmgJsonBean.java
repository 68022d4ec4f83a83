package yzmg.bean;

import org.json.JSONObject;

/**
 * 表 yzmg_cache_json 的一行：一条缓存的广告 json。由 page_id、adId、adIndex、onlySimple 共同确定。
 */
public class YzmgJsonBean {

    private long page_id;
    private String adId;
    private String jsonString;
    private long time;
    private int adIndex;
    private String adType;
    private String onlySimple;

    public YzmgJsonBean() {
    }

    public YzmgJsonBean(String adId, String jsonString, long time, int adIndex) {
        this.adId = adId;
        this.jsonString = jsonString;
        this.time = time;
        this.adIndex = adIndex;
    }

    public long getPage_id() {
        return page_id;
    }

    public void setPage_id(long page_id) {
        this.page_id = page_id;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getAdIndex() {
        return adIndex;
    }

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    /**
     * 从缓存的 json 里取广告类型：顶层 typeid，没有时取 data.typeid；都没有（或 json 不能解析）时为 null
     */
    public void setAdType() {
        adType = null;
        if (jsonString == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            String typeid = json.optString("typeid", null);
            if (typeid == null || typeid.length() == 0) {
                JSONObject data = json.optJSONObject("data");
                typeid = data == null ? null : data.optString("typeid", null);
            }
            if (typeid != null && typeid.length() > 0) {
                adType = typeid;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getOnlySimple() {
        return onlySimple;
    }

    public void setOnlySimple(String onlySimple) {
        this.onlySimple = onlySimple;
    }

    @Override
    public String toString() {
        return "YzmgJsonBean{page_id=" + page_id + ", adId=" + adId + ", adIndex=" + adIndex
                + ", adType=" + adType + ", onlySimple=" + onlySimple + ", time=" + time
                + ", jsonString=" + jsonString + "}";
    }
}
