package yzmg.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 登录 / 用户信息接口的返回（fastjson 解析），登录后的当前用户由 AdSdkManager 保存。
 */
public class UserBean {

    /** 0 失败 */
    private int status;
    private String message;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * 已登录：有用户数据且登录标记为 true
     */
    @JSONField(serialize = false)
    public boolean isLogin() {
        return data != null && data.isLogin;
    }

    public static class DataBean {
        /** 登录成功后置为 true */
        public boolean isLogin;
        private String token;
        private String uid;
        /** 手机号 */
        private String username;
        private String name;
        private String icon;
        private String sign;
        private String sex;
        private String birth_month;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBirth_month() {
            return birth_month;
        }

        public void setBirth_month(String birth_month) {
            this.birth_month = birth_month;
        }
    }
}
