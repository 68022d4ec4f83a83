package yzmg.bean;

/**
 * 应用设置（表 yzmg_setting 的一行），默认值与建表语句相同。
 */
public class SettingBean {

    public int day;
    public int shake;
    /** 1 振动 */
    public int quake;
    /** 1 声音 */
    public int sound;
    /** 摇一摇的灵敏度 */
    public int shakePercent = 30;
    public int debugModel;
    public String pass = "DefaultPassPlaceholder";
}
