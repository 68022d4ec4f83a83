package yzmg.beantwo;

/**
 * 一个广告位 id 和它的广告类型（配置的 zone：zoneid / adtplid / kyd）。
 */
public class AdIdBean {

    private String adid;
    private String type;
    private String kyd;

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKyd() {
        return kyd;
    }

    public void setKyd(String kyd) {
        this.kyd = kyd;
    }
}
