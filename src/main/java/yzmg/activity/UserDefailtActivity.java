/*
 * Shows another user's profile, fetched by the id extra, and can open a chat with them. onCreate
 * binds views, starts the request with the current token, then shows or hides the chat button from
 * a stored setting. The request callback parses the reply into userBean and fills the views. The
 * chat button reads userBean, so it does nothing until that reply arrives.
 */
package yzmg.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnofen.ad.R;

import core.util.SPUtil;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiUrls;
import unnamed.AdHttpRequest;
import unnamed.RequestConfig;
import unnamed.AdSdkManager;
import unnamed.AdLoadListener;
import unnamed.UserManager;
import unnamed.WmLogger;
import unnamed.Md5Util;
import unnamed.ToastUtil;
import unnamed.StatusBarUtils;

import yzmg.base.BaseDLActivity;
import yzmg.bean.ADBean;
import yzmg.bean.UserBean;
import yzmg.view.CircleImageView;

/**
 * 用户详情
 */

public class UserDefailtActivity extends BaseDLActivity {
    private CircleImageView user_details_icon;
    private TextView user_details_name;
    private TextView user_details_des;
    private TextView user_details_phone;
    private TextView user_details_sex;
    private Button submit_button;
    private String userId;
    /**
     * Null until the profile request succeeds; the chat button checks it before use.
     */
    private UserBean userBean;
    private TextView user_details_birthday;
    private ImageView iv_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_detail);
        initViews();
        userId = getIntent().getStringExtra("id");
        loadUserInfo();
        // A stored flag that defaults to 1 when unset; only the value 1 shows the chat button.
        int chat = SPUtil.getInt(AdSdkManager.getAppContext(), "loadChat", 1);
        if (chat == 1) {
            submit_button.setVisibility(View.VISIBLE);
        } else {
            submit_button.setVisibility(View.GONE);
        }
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while the profile is not loaded or has no username.
                if (userBean == null || userBean.getData() == null || userBean.getData().getUsername() == null) return;
                String username = UserManager.getInstance().loadUserInfo().getData().getUsername();
                // Usernames are compared after trimming, so " abc" and "abc" count as the same
                // user.
                if (userBean.getData().getUsername().trim().equals(username.trim())) {
                    ToastUtil.show(that, "不支持与自己聊天");
                } else {
                    // The chat target is the MD5 hex digest of the viewed user's username, not the
                    // raw name.
                    UserManager.getInstance().openChat(that, Md5Util.md5Hex(userBean.getData().getUsername()));
                }
            }
        });

    }

    /**
     * Replaces the base status bar setup with a translucent bar.
     */
    @Override
    public void initStatusBar() {
        StatusBarUtils.setTranslucentStatusBar(true, that);
    }

    /**
     * Sends the profile request with the viewer's token and the target userid; only onSuccess acts
     * on the reply.
     */
    private void loadUserInfo() {
        AdHttpRequest adHttpRequest = new AdHttpRequest(null);
        adHttpRequest.setCallback(new AdLoadListener() {
            @Override
            public void onAdLoaded(int id, ADBean bean, RequestConfig request) {

            }

            @Override
            public void onSuccess(int id, String result) {
                WmLogger.newLoggerWithTag("UserDefailtActivity").debug(result);
                try {
                    // If handleLoginExpired reports the reply as handled, nothing further is
                    // parsed.
                    if (handleLoginExpired(result)) {
                        return;
                    }
                    userBean = JSON.parseObject(result, UserBean.class);
                    ImageLoader.getInstance().displayImage(userBean.getData().getIcon(), user_details_icon);
                    user_details_name.setText(userBean.getData().getName());
                    // Optional fields are written only when non-empty, keeping the layout's
                    // placeholder text otherwise.
                    if (!TextUtils.isEmpty(userBean.getData().getSign()))
                        user_details_des.setText(userBean.getData().getSign());
                    if (!TextUtils.isEmpty(userBean.getData().getSex()))
                        user_details_sex.setText(userBean.getData().getSex());
                    if (!TextUtils.isEmpty(userBean.getData().getBirth_month()))
                        user_details_birthday.setText(userBean.getData().getBirth_month());
                    // Masks the middle of the username: the first three and last four characters
                    // are kept and the rest becomes four asterisks, e.g. 12345678901 becomes
                    // 123****8901. Strings shorter than seven characters do not match and are
                    // shown unchanged.
                    user_details_phone.setText(userBean.getData().getUsername().replaceAll("(.{3}).*(.{4})", "$1****$2"));
                } catch (Exception ex) {
                    // A failure while parsing or filling views, such as a missing data object, is
                    // swallowed and leaves the remaining views unfilled.
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(int id, Exception ex, RequestConfig request) {

            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("token", AdSdkManager.getUserBean().getData().getToken());
        params.put("userid", userId);
        adHttpRequest.getRequestWithParams(ApiUrls.userInfoUrl, params);

    }

    private void initViews() {
        user_details_icon = (CircleImageView) findViewById(R.id.user_details_icon);
        user_details_name = (TextView) findViewById(R.id.user_details_name);
        user_details_des = (TextView) findViewById(R.id.user_details_des);
        user_details_phone = (TextView) findViewById(R.id.user_details_phone);
        user_details_sex = (TextView) findViewById(R.id.user_details_sex);
        submit_button = (Button) findViewById(R.id.submit_button);
        user_details_birthday = (TextView) findViewById(R.id.user_details_birthday);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserDefailtActivity.this.finish();
            }
        });
    }
}
