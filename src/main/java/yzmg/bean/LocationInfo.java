package yzmg.bean;

/**
 * IP 定位接口的返回（JsonReflector 解析，字段名即 json 的键）
 */
public class LocationInfo {

    public String address;
    public Content content;

    public static class Content {
        public String address;
        public Points point;
        public AddressDetail address_detail;

        /**
         * 坐标
         */
        public static class Points {
            public String x;
            public String y;
        }

        public static class AddressDetail {
            public String province;
            public String city;
        }
    }
}
