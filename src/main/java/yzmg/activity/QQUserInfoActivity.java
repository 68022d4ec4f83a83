/*
 * Shows a logged-in user's profile passed in by the launching intent. The userInfo extra is parsed
 * as JSON in onCreate, and its fields and the separate openid extra are stored. The views are then
 * bound and filled. Views must be bound before showUserInfo runs, because it writes into them.
 */
package yzmg.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnofen.ad.R;

import core.dl.DLActivity;

import org.json.JSONObject;

import yzmg.view.CircleImageView;

/**
 * QQ登录后得到的用户数据
 */

public class QQUserInfoActivity extends DLActivity {
    private TextView tv_nick_name;
    private TextView tv_sex;
    private TextView tv_province;
    private TextView tv_city;
    private TextView tv_openid;
    private CircleImageView civ_head;
    private String nickname;
    private String gender;
    private String city;
    private String province;
    private String figureUrl;
    private String openId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqlogin_userinfo);
        String userInfo = this.getIntent().getStringExtra("userInfo");
        // optString yields an empty string for missing keys, so absent fields are treated like
        // empty ones below. If parsing throws, every field stays null, including openId, which is
        // read after parsing.
        try {
            JSONObject data = new JSONObject(userInfo);
            nickname = data.optString("nickname");
            gender = data.optString("gender");
            city = data.optString("city");
            province = data.optString("province");
            figureUrl = data.optString("figureurl");
            openId = this.getIntent().getStringExtra("openid");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        initViews();
        showUserInfo();
    }

    private void initViews() {
        tv_nick_name = (TextView) this.findViewById(R.id.tv_nick_name);
        tv_sex = (TextView) this.findViewById(R.id.tv_sex);
        tv_province = (TextView) this.findViewById(R.id.tv_province);
        tv_city = (TextView) this.findViewById(R.id.tv_city);
        tv_openid = (TextView) this.findViewById(R.id.tv_openid);
        civ_head = (CircleImageView) this.findViewById(R.id.civ_head);
    }

    /**
     * Empty or null values are skipped, which leaves the layout's default text or image in place
     * instead of blanking it.
     */
    public void showUserInfo() {
        if (!TextUtils.isEmpty(nickname)) {
            tv_nick_name.setText(nickname);
        }
        if (!TextUtils.isEmpty(gender)) {
            tv_sex.setText(gender);
        }
        if (!TextUtils.isEmpty(province)) {
            tv_province.setText(province);
        }
        if (!TextUtils.isEmpty(city)) {
            tv_city.setText(city);
        }
        if (!TextUtils.isEmpty(openId)) {
            tv_openid.setText(openId);
        }
        if (!TextUtils.isEmpty(figureUrl)) {
            // The avatar is loaded asynchronously from the figureurl value.
            ImageLoader.getInstance().displayImage(figureUrl, civ_head);
        }

    }
}
