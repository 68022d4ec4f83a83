package yzmg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galnofen.ad.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import unnamed.AdSdkManager;
import unnamed.AssetScriptLoader;
import unnamed.EmojiManager;
import unnamed.HotInterestFragment;
import unnamed.NewInterestFragment;
import yzmg.bean.UserBean;
import yzmg.view.AllViewRefreshLayout;
import yzmg.view.LoadingPagerFrameLayout;
import yzmg.view.NineGridLayout;

/**
 * The community section from IntersteFragmentActivity (and "my posts" from its own start):
 * lists, detail with like/comment/reply/delete, publishing with emoji and pictures, login expiry.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends CommunityTestSupport {

    private static ListView list(Activity a, Class<? extends Fragment> tab) {
        for (Fragment f : ((IntersteFragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.plv);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    private static Condition rows(final Activity a, final Class<? extends Fragment> tab, final int n) {
        return new Condition() {
            @Override
            public boolean met() {
                try {
                    return list(a, tab).getAdapter().getCount() == n;
                } catch (Exception e) {
                    return false;
                }
            }
        };
    }

    private static Condition text(final View v, final String s) {
        return new Condition() {
            @Override
            public boolean met() {
                return s.equals(((TextView) v).getText().toString());
            }
        };
    }

    private IntersteFragmentActivity openCommunity() throws Exception {
        IntersteFragmentActivity a = Robolectric.buildActivity(IntersteFragmentActivity.class).setup().get();
        waitFor(rows(a, NewInterestFragment.class, 10));
        waitFor(rows(a, HotInterestFragment.class, 10));
        return a;
    }

    private static void okInLatestDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
    }

    @Test
    public void newestAndHottestArePagedAndRefreshed() throws Exception {
        // logged out: the lists load without a token, a row asks for the login first
        IntersteFragmentActivity a = openCommunity();
        ListView newest = list(a, NewInterestFragment.class);
        ListView hottest = list(a, HotInterestFragment.class);
        assertEquals("周末去爬山，天气真好[微笑]", rowText(newest, 0, R.id.tv_command));
        assertEquals("今天的晚霞太美了", rowText(hottest, 0, R.id.tv_command));
        assertEquals("3", rowText(hottest, 0, R.id.cb_zhan));
        assertEquals("2", rowText(hottest, 0, R.id.cb_pinglun));
        clickRow(newest, 0);
        nextStarted(LoginActivity.class);

        // page 2 holds the last two posts, page 3 nothing
        AllViewRefreshLayout refresh = (AllViewRefreshLayout) ((View) newest.getParent()).findViewById(R.id.all_layout_refresh);
        newest.setSelection(9);
        idle();
        pull(refresh, false);
        waitFor(rows(a, NewInterestFragment.class, 12));
        assertEquals("又是忙碌的一周[流泪]", rowText(newest, 11, R.id.tv_command));

        // logged in: someone likes a post, a refresh shows it and goes back to page 1
        UserBean me = login("13900000011");
        get("/interest/zan?token=" + me.getData().getToken() + "&id=" + firstPostId(me));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        newest.setSelection(0);
        idle();
        settled(refresh);
        pull(refresh, true);
        final ListView shown = newest;
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return shown.getAdapter().getCount() == 10 && "2".equals(rowText(shown, 0, R.id.cb_zhan));
            }
        });
        assertEquals("2", rowText(newest, 0, R.id.cb_zhan));
        clickRow(newest, 0);
        Intent detail = nextStarted(InterasteDetailActivity.class);
        assertEquals(firstPostId(me), detail.getStringExtra("id"));
    }

    private String firstPostId(UserBean me) throws Exception {
        return JSON.parseObject(get("/interest/list?act=list&order=new&page=1&pageSize=1&token=" + me.getData().getToken()))
                .getJSONArray("data").getJSONObject(0).getString("id");
    }

    @Test
    public void avatarTapBeforeTheDetailLoadedDoesNothing() throws Exception {
        login("13900000015");
        server.stop();
        Intent start = new Intent(app, InterasteDetailActivity.class).putExtra("id", "1");
        InterasteDetailActivity d = Robolectric.buildActivity(InterasteDetailActivity.class, start).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        d.findViewById(R.id.civ_head).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aBrokenEmojiFileLeavesTheEmojiNamesInTheText() throws Exception {
        LruCache<String, String> scripts = ReflectionHelpers.getStaticField(AssetScriptLoader.class, "jsCache");
        EmojiManager loaded = ReflectionHelpers.getStaticField(EmojiManager.class, "instance");
        ReflectionHelpers.setStaticField(EmojiManager.class, "instance", null);
        scripts.put("emoji.json", "{\"[微笑]\":");
        try {
            IntersteFragmentActivity a = openCommunity();
            assertEquals("周末去爬山，天气真好[微笑]", rowText(list(a, NewInterestFragment.class), 0, R.id.tv_command));
            assertTrue(EmojiManager.getInstance().getEmojiList().isEmpty());
        } finally {
            scripts.remove("emoji.json");
            ReflectionHelpers.setStaticField(EmojiManager.class, "instance", loaded);
        }
    }

    @Test
    public void detailLikesCommentsRepliesDeletesAndReportsCountsToItsRow() throws Exception {
        login("13900000012");
        IntersteFragmentActivity a = openCommunity();
        ListView newest = list(a, NewInterestFragment.class);
        clickRow(newest, 3);
        Intent detailIntent = nextStarted(InterasteDetailActivity.class);
        InterasteDetailActivity d = Robolectric.buildActivity(InterasteDetailActivity.class, detailIntent).setup().get();
        waitFor(text(d.findViewById(R.id.tv_command), "今天的晚霞太美了"));
        assertEquals("小明", ((TextView) d.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals(3, ((NineGridLayout) d.findViewById(R.id.rv_pic)).getUrlList().size());
        assertEquals("评论2", ((TextView) d.findViewById(R.id.rb_pinglun)).getText().toString());
        ListView comments = (ListView) d.findViewById(R.id.lfsv_list);
        ListView likes = (ListView) d.findViewById(R.id.lfsv_zhan);
        assertEquals("回复 小明 在哪拍的？", rowText(comments, 1, R.id.tv_command));
        assertEquals(3, likes.getAdapter().getCount());

        // like
        d.findViewById(R.id.cb_zan).performClick();
        waitFor(text(d.findViewById(R.id.rb_zhan), "点赞4"));
        assertTrue(((CheckBox) d.findViewById(R.id.cb_zan)).isChecked());

        // comment, then a reply to 小明's comment; each shows on return
        d.findViewById(R.id.cb_command).performClick();
        comment(d, nextStarted(CommentActivity.class), "真美[爱心]");
        waitFor(text(d.findViewById(R.id.rb_pinglun), "评论3"));
        comments = (ListView) d.findViewById(R.id.lfsv_list);
        assertEquals("真美[爱心]", rowText(comments, 2, R.id.tv_command));
        clickRow(comments, 0);
        Intent reply = nextStarted(CommentActivity.class);
        assertEquals("1001", reply.getStringExtra("hapuid"));
        comment(d, reply, "谢谢");
        waitFor(text(d.findViewById(R.id.rb_pinglun), "评论4"));
        comments = (ListView) d.findViewById(R.id.lfsv_list);
        assertEquals("回复 小明 谢谢", rowText(comments, 3, R.id.tv_command));

        // someone else's comment: no right to delete; one's own: deleted
        comments.getOnItemLongClickListener().onItemLongClick(comments, null, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok_only).getVisibility() == View.VISIBLE);
        ShadowDialog.getLatestDialog().dismiss();
        comments.getOnItemLongClickListener().onItemLongClick(comments, null, 3, 3);
        okInLatestDialog();
        waitFor(text(d.findViewById(R.id.rb_pinglun), "评论3"));

        // back: the row of this post in the newest tab gets the counts, the hottest tab keeps its own
        d.onBackPressed();
        Intent result = shadowOf(d).getResultIntent();
        assertEquals("4", result.getStringExtra("zan"));
        assertEquals("3", result.getStringExtra("discuss"));
        String hotFirst = rowText(list(a, HotInterestFragment.class), 0, R.id.cb_zhan);
        shadowOf(a).receiveResult(detailIntent, Activity.RESULT_OK, result);
        assertEquals("4", rowText(newest, 3, R.id.cb_zhan));
        assertEquals("3", rowText(newest, 3, R.id.cb_pinglun));
        assertEquals(hotFirst, rowText(list(a, HotInterestFragment.class), 0, R.id.cb_zhan));
    }

    private void comment(InterasteDetailActivity d, Intent start, String text) throws Exception {
        final CommentActivity c = Robolectric.buildActivity(CommentActivity.class, start).setup().get();
        ((EditText) c.findViewById(R.id.et_content)).setText(text);
        c.findViewById(R.id.bt_commit).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return c.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertTrue(shadowOf(c).getResultIntent().getBooleanExtra("sended", false));
        shadowOf(d).receiveResult(start, Activity.RESULT_OK, shadowOf(c).getResultIntent());
    }

    @Test
    public void publishWithEmojiAndPicturesPutsThePostOnTopOfNewest() throws Exception {
        login("13900000013");
        IntersteFragmentActivity a = openCommunity();
        a.findViewById(R.id.iv_edit).performClick();
        Intent start = nextStarted(PublicIntersteActivity.class);
        final PublicIntersteActivity p = Robolectric.buildActivity(PublicIntersteActivity.class, start).setup().get();
        EditText content = (EditText) p.findViewById(R.id.et_content);
        content.setText("晚饭");

        // emoji pad: the first emoji goes into the text, the delete cell takes it out again
        p.findViewById(R.id.iv_emoji).performClick();
        ViewPager pager = (ViewPager) p.findViewById(R.id.vp_emoji);
        assertEquals(View.VISIBLE, pager.getVisibility());
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        GridView grid = (GridView) pager.getChildAt(0).findViewById(R.id.gv_share);
        grid.performItemClick(null, 0, 0);
        String emoji = content.getText().toString().substring(2);
        assertTrue(emoji.matches("\\[[\u4e00-\u9fa5]+\\]"));

        // two pictures from the host's picker
        String picA = image("a.png");
        byte[] bytesA = Files.readAllBytes(new File(picA).toPath());
        ImagePicker.getInstance().setImagesToPick(picA, image("b.png"));
        p.findViewById(R.id.iv_pic_select).performClick();
        Intent picker = shadowOf(app).getNextStartedActivity();
        ImageGridActivity grid2 = Robolectric.buildActivity(ImageGridActivity.class, picker).create().get();
        shadowOf(p).receiveResult(picker, shadowOf(grid2).getResultCode(), shadowOf(grid2).getResultIntent());
        assertEquals(2, ((NineGridLayout) p.findViewById(R.id.grid_ngil)).getUrlList().size());

        p.findViewById(R.id.tv_send).performClick();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return p.isFinishing();
            }
        });
        assertTrue(shadowOf(p).getResultIntent().getBooleanExtra("puhlish", false));
        assertTrue(Arrays.equals(bytesA, Files.readAllBytes(new File(picA).toPath())));
        shadowOf(a).receiveResult(start, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        final ListView newest = list(a, NewInterestFragment.class);
        final String posted = "晚饭" + emoji;
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return newest.getAdapter().getCount() > 0 && posted.equals(rowText(newest, 0, R.id.tv_command));
            }
        });
        View row = newest.getAdapter().getView(0, null, newest);
        assertEquals(2, ((NineGridLayout) row.findViewById(R.id.rv_pic)).getUrlList().size());
    }

    @Test
    public void listsShowTheErrorPageWhenTheServerIsDown() throws Exception {
        server.stop();
        final IntersteFragmentActivity a = Robolectric.buildActivity(IntersteFragmentActivity.class).setup().get();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return state(a, NewInterestFragment.class) == LoadingPagerFrameLayout.LoadingState.ERROR.getValue()
                        && state(a, HotInterestFragment.class) == LoadingPagerFrameLayout.LoadingState.ERROR.getValue();
            }
        });
    }

    private static int state(IntersteFragmentActivity a, Class<? extends Fragment> tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return ((LoadingPagerFrameLayout) ((ViewGroup) f.getView().findViewById(R.id.fm_content)).getChildAt(0)).getmState();
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    private String image(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    @Test
    public void myPostsDeleteToEmptyAndReload() throws Exception {
        UserBean me = login("13800000001");
        final InterestSellfActivity s = Robolectric.buildActivity(InterestSellfActivity.class).setup().get();
        final ListView mine = (ListView) s.findViewById(R.id.plv);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return mine.getAdapter() != null && mine.getAdapter().getCount() == 4;
            }
        });
        clickRow(mine, 0);
        nextStarted(InterasteDetailActivity.class);
        for (int left = 3; left >= 0; left--) {
            final int n = left;
            mine.getAdapter().getView(0, null, mine).findViewById(R.id.user_dynamic_del).performClick();
            okInLatestDialog();
            waitFor(new Condition() {
                @Override
                public boolean met() {
                    return n == 0 ? emptyShown(s) : mine.getAdapter().getCount() == n;
                }
            });
        }
        assertEquals("[]", JSON.parseObject(get("/interest/mine?token=" + me.getData().getToken())).getString("data"));
    }

    private static boolean emptyShown(Activity s) {
        ViewGroup content = (ViewGroup) s.findViewById(R.id.fm_content);
        LoadingPagerFrameLayout pager = (LoadingPagerFrameLayout) content.getChildAt(0);
        return pager.getmState() == LoadingPagerFrameLayout.LoadingState.EMPTY.getValue()
                && pager.getmEmptyView().getVisibility() == View.VISIBLE;
    }

    @Test
    public void loginExpiredLogsOutAndOpensTheLoginScreen() throws Exception {
        UserBean stale = JSON.parseObject("{\"status\":1,\"data\":{\"uid\":\"9\",\"token\":\"gone\",\"username\":\"13900000014\"}}", UserBean.class);
        stale.getData().isLogin = true;
        AdSdkManager.setUserBean(stale);
        final InterestSellfActivity s = Robolectric.buildActivity(InterestSellfActivity.class).setup().get();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return s.isFinishing();
            }
        });
        assertNull(AdSdkManager.getUserBean());
        nextStarted(LoginActivity.class);

        // the lists log out as well and load again without the token
        AdSdkManager.setUserBean(stale);
        openCommunity();
        assertNull(AdSdkManager.getUserBean());
    }
}
