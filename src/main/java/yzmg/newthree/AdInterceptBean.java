/*
 * Holds an interception response: an int status plus a list of key/value AdInfo entries. Both
 * classes have toString methods that print every field.
 */
package yzmg.newthree;

import java.util.List;

/**
 * 拦截接口
 */
public class AdInterceptBean {


    public int status;

    public List<AdInfo> newvalue;

    @Override
    public String toString() {
        return "AdInterceptBean{" +
                "status=" + status +
                ", newvalue=" + newvalue +
                '}';
    }

    public static class AdInfo {

        public String key;
        public String value;

        @Override
        public String toString() {
            return "AdInfo{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }
}
