package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;

import core.util.SPUtil;

import yzmg.bean.UserBean;

/**
 * 登录用户：保存/读取用户信息，即时通讯（IM）的登录、退出与打开聊天。
 * IM 的用户 id 为用户名（手机号）的 md5，与用户详情页打开聊天时用的 id 一致。
 */
public class UserManager {

    private static final String KEY_USER_INFO = "userInfo";

    private static UserManager instance;

    /** 当前用户的 IM 实例，IM 登录后才有 */
    public YWIMKit imKit;

    private UserManager() {
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * 保存用户信息
     */
    public void saveUserInfo(UserBean userBean) {
        SPUtil.saveString(AdSdkManager.getAppContext(), KEY_USER_INFO, userBean == null ? "" : JSON.toJSONString(userBean));
    }

    /**
     * 读取保存的用户信息，没有时为 null
     */
    public UserBean loadUserInfo() {
        String json = SPUtil.getString(AdSdkManager.getAppContext(), KEY_USER_INFO, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, UserBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 当前用户登录即时通讯
     */
    public void login() {
        UserBean userBean = AdSdkManager.getUserBean();
        if (userBean == null || userBean.getData() == null || TextUtils.isEmpty(userBean.getData().getUsername())) {
            return;
        }
        final String imUserId = Md5Util.md5Hex(userBean.getData().getUsername());
        imKit = YWAPI.getIMKitInstance(imUserId, AdSdkManager.getAppKey());
        imKit.getLoginService().login(YWLoginParam.createLoginParam(imUserId, userBean.getData().getToken()), new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                WmLogger.newLoggerWithTag("UserManager").debug("IM登录成功:" + imUserId);
            }

            @Override
            public void onError(int code, String info) {
                WmLogger.newLoggerWithTag("UserManager").error("IM登录失败:" + code + " " + info);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * 退出登录：清除当前用户与保存的信息，退出即时通讯
     */
    public void logout() {
        AdSdkManager.setUserBean(null);
        saveUserInfo(null);
        if (imKit != null) {
            imKit.getLoginService().logout(null);
            imKit = null;
        }
    }

    /**
     * 打开与 userId 的聊天
     */
    public void openChat(Context context, String userId) {
        if (imKit == null || TextUtils.isEmpty(userId)) {
            ToastUtil.show(context, "聊天未登录");
            return;
        }
        Intent intent = imKit.getChattingActivityIntent(userId, imKit.getIMCore().getAppKey());
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.logError("UserManager", "%s", e, "打开聊天失败");
        }
    }
}
