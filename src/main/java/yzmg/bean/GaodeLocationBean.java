package yzmg.bean;

/**
 * 高德 IP 定位接口的返回（JsonReflector 解析）
 */
public class GaodeLocationBean {

    public String province;
    public String city;
    /** 所在区域的矩形："经度,纬度;经度,纬度" */
    public String rectangle;
}
