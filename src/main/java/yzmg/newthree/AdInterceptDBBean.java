/*
 * Holds one interception record: local id, ad data, creation and last-found times, server ad id,
 * find count and page URL.
 */
package yzmg.newthree;

/**
 * 广告拦截记录表
 */
public class AdInterceptDBBean {

    public long adid;
    public String adData;
    public long createTime;
    public long lastFindTime;
    public String serverAdid;
    public int findtimes;
    //广告所在网页
    public String url;

    public AdInterceptDBBean() {
    }

    /**
     * Equality and hashing use only serverAdid. Two records with the same serverAdid but different
     * adid or times are equal, and a HashSet keeps just one of them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AdInterceptDBBean that = (AdInterceptDBBean) o;
        return serverAdid.equals(that.serverAdid);
    }

    @Override
    public int hashCode() {
        return serverAdid.hashCode();
    }

    @Override
    public String toString() {
        return "AdInterceptDBBean{" +
                "adid=" + adid +
                ", adData='" + adData + '\'' +
                ", createTime=" + createTime +
                ", lastFindTime=" + lastFindTime +
                ", serverAdid='" + serverAdid + '\'' +
                ", findtimes=" + findtimes +
                ", url='" + url + '\'' +
                '}';
    }
}
