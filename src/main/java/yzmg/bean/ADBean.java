package yzmg.bean;

/**
 * 一个广告位：身份（id、序号、所在 Activity / Fragment、onlySimple 标记）、广告类型和原始 json。
 * 广告接口返回的 json 由 AdBeanParser 解析成各类型的子类。
 */
public class ADBean {

    public String id;
    public int adIndex;
    public String acName;
    public String fragmentName;
    public int fragmentIndex;
    public String onlySymple;
    /** 广告类型 typeid（"1000" 开屏、"19" 横幅 ...） */
    public String type;
    public String json;
    public boolean refreshWhenLoadOk;

    public ADBean() {
    }

    /**
     * 子类把 type 和内容里的 data.typeid 同步
     */
    public void covert() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAdIndex() {
        return adIndex;
    }

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }

    public String getAcName() {
        return acName;
    }

    public void setAcName(String acName) {
        this.acName = acName;
    }

    public String getFragmentName() {
        return fragmentName;
    }

    public void setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    public int getFragmentIndex() {
        return fragmentIndex;
    }

    public void setFragmentIndex(int fragmentIndex) {
        this.fragmentIndex = fragmentIndex;
    }

    public String getOnlySymple() {
        return onlySymple;
    }

    public void setOnlySymple(String onlySymple) {
        this.onlySymple = onlySymple;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public boolean isRefreshWhenLoadOk() {
        return refreshWhenLoadOk;
    }

    public void setRefreshWhenLoadOk(boolean refreshWhenLoadOk) {
        this.refreshWhenLoadOk = refreshWhenLoadOk;
    }

    @Override
    public String toString() {
        return "ADBean{id=" + id + ", adIndex=" + adIndex + ", acName=" + acName
                + ", fragmentName=" + fragmentName + ", fragmentIndex=" + fragmentIndex
                + ", onlySymple=" + onlySymple + ", type=" + type + ", json=" + json + "}";
    }
}
