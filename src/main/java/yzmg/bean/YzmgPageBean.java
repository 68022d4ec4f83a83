package yzmg.bean;

/**
 * 表 yzmg_page 的一行：广告所在的页面（Activity 名、Fragment 名、Fragment 序号）。
 */
public class YzmgPageBean {

    private String acName;
    private String fragmentName;
    private int fragmentIndex;

    public YzmgPageBean(String acName, String fragmentName, int fragmentIndex) {
        this.acName = acName;
        this.fragmentName = fragmentName;
        this.fragmentIndex = fragmentIndex;
    }

    public String getAcName() {
        return acName;
    }

    public String getFragmentName() {
        return fragmentName;
    }

    public int getFragmentIndex() {
        return fragmentIndex;
    }
}
