package yzmg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.galnofen.ad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import unnamed.AdSdkManager;
import unnamed.Md5Util;
import unnamed.NewInterestFragment;
import unnamed.UserManager;
import yzmg.bean.UserBean;

/**
 * SMS-code login, a user's profile with its chat button, the QQ profile screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginProfileTest extends CommunityTestSupport {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Condition toast(final String text) {
        return new Condition() {
            @Override
            public boolean met() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    @Test
    public void smsCodeLoginSavesTheUserLogsIntoChatAndTellsTheList() throws Exception {
        // the community list is open; meanwhile someone likes its first post
        IntersteFragmentActivity community = Robolectric.buildActivity(IntersteFragmentActivity.class).setup().get();
        ListView found = null;
        for (Fragment f : community.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewInterestFragment) {
                found = (ListView) f.getView().findViewById(R.id.plv);
            }
        }
        final ListView newest = found;
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return newest.getAdapter() != null && "1".equals(rowText(newest, 0, R.id.cb_zhan));
            }
        });
        get("/user/sendcode?mobile=13800000003");
        String other = JSON.parseObject(get("/user/login?mobile=13800000003&code=" + smsCode("13800000003")))
                .getJSONObject("data").getString("token");
        String first = JSON.parseObject(get("/interest/list?act=list&order=new&page=1&pageSize=1"))
                .getJSONArray("data").getJSONObject(0).getString("id");
        get("/interest/zan?token=" + other + "&id=" + first);

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = (EditText) login.findViewById(R.id.loginPhone);
        Button getCode = (Button) login.findViewById(R.id.mobile_button);
        phone.setText("1390000002");
        getCode.performClick();
        assertEquals(0xFFD4D3D1, ((ColorDrawable) getCode.getBackground()).getColor());
        phone.setText("13900000021");
        assertEquals(0xFF12B7F5, ((ColorDrawable) getCode.getBackground()).getColor());

        // the code is asked for and a 30 s countdown runs
        getCode.performClick();
        idle();
        assertEquals("已发送(29)", getCode.getText().toString());
        waitFor(toast("获取验证码成功"));
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("重新获取", getCode.getText().toString());

        // a wrong code is refused with the server's message
        String code = smsCode("13900000021");
        ((EditText) login.findViewById(R.id.loginCode)).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.submit_button).performClick();
        waitFor(toast("登录失败：验证码错误"));

        ((EditText) login.findViewById(R.id.loginCode)).setText(code);
        login.findViewById(R.id.submit_button).performClick();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return login.isFinishing();
            }
        });
        UserBean user = AdSdkManager.getUserBean();
        assertTrue(user.isLogin());
        assertNotNull(user.getData().getToken());
        assertEquals("13900000021", UserManager.getInstance().loadUserInfo().getData().getUsername());
        assertSame(YWAPI.getIMKitInstance(Md5Util.md5Hex("13900000021"), AdSdkManager.getAppKey()), UserManager.getInstance().imKit);
        // the login broadcast reaches the list's AppLoginReciver, which loads the list again
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return newest.getAdapter().getCount() > 0 && "2".equals(rowText(newest, 0, R.id.cb_zhan));
            }
        });
    }

    @Test
    public void aScreenThatSawLoginExpiredGetsTheLoginResult() throws Exception {
        UserBean stale = JSON.parseObject("{\"status\":1,\"data\":{\"uid\":\"9\",\"token\":\"gone\",\"username\":\"13900000022\"}}", UserBean.class);
        stale.getData().isLogin = true;
        AdSdkManager.setUserBean(stale);
        String id = JSON.parseObject(get("/interest/list?act=list&order=new&page=1&pageSize=1"))
                .getJSONArray("data").getJSONObject(0).getString("id");
        InterasteDetailActivity detail = Robolectric.buildActivity(InterasteDetailActivity.class,
                new Intent(app, InterasteDetailActivity.class).putExtra("id", id)).setup().get();
        final InterasteDetailActivity screen = detail;
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return shadowOf(screen).peekNextStartedActivityForResult() != null;
            }
        });
        final Intent loginIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        login("13900000022");
        shadowOf(detail).receiveResult(loginIntent, Activity.RESULT_CANCELED, null);
        final TextView content = (TextView) detail.findViewById(R.id.tv_command);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return "周末去爬山，天气真好[微笑]".equals(content.getText().toString());
            }
        });
    }

    @Test
    public void profileShowsTheMaskedNumberAndOpensTheChat() throws Exception {
        UserBean me = login("13900000023");
        final UserDefailtActivity profile = Robolectric.buildActivity(UserDefailtActivity.class,
                new Intent(app, UserDefailtActivity.class).putExtra("id", "1002")).setup().get();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return "小红".equals(text(profile, R.id.user_details_name));
            }
        });
        assertEquals("138****0002", text(profile, R.id.user_details_phone));
        assertEquals("今天也要开心", text(profile, R.id.user_details_des));
        assertEquals("女", text(profile, R.id.user_details_sex));
        assertEquals("7月", text(profile, R.id.user_details_birthday));

        profile.findViewById(R.id.submit_button).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(YWIMKit.ACTION_CHATTING, chat.getAction());
        assertEquals(Md5Util.md5Hex("13800000002"), chat.getStringExtra(YWIMKit.EXTRA_USER_ID));

        // one's own profile has no chat
        final UserDefailtActivity own = Robolectric.buildActivity(UserDefailtActivity.class,
                new Intent(app, UserDefailtActivity.class).putExtra("id", me.getData().getUid())).setup().get();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return "139****0023".equals(text(own, R.id.user_details_phone));
            }
        });
        own.findViewById(R.id.submit_button).performClick();
        assertEquals("不支持与自己聊天", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatButtonDoesNothingWithoutAProfile() throws Exception {
        login("13900000024");
        UserDefailtActivity profile = Robolectric.buildActivity(UserDefailtActivity.class,
                new Intent(app, UserDefailtActivity.class).putExtra("id", "9999")).setup().get();
        profile.findViewById(R.id.submit_button).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void qqProfileShowsItsExtras() {
        Intent start = new Intent(app, QQUserInfoActivity.class)
                .putExtra("userInfo", "{\"nickname\":\"阿强\",\"gender\":\"男\",\"city\":\"深圳\",\"province\":\"广东\",\"figureurl\":\"\"}")
                .putExtra("openid", "OPENID42");
        QQUserInfoActivity qq = Robolectric.buildActivity(QQUserInfoActivity.class, start).setup().get();
        assertEquals("阿强", text(qq, R.id.tv_nick_name));
        assertEquals("男", text(qq, R.id.tv_sex));
        assertEquals("广东", text(qq, R.id.tv_province));
        assertEquals("深圳", text(qq, R.id.tv_city));
        assertEquals("OPENID42", text(qq, R.id.tv_openid));
    }
}
