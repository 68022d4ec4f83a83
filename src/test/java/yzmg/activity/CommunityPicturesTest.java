package yzmg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnofen.ad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImagesFilesTest;
import unnamed.NewInterestFragment;
import unnamed.StartTestSupport;
import yzmg.view.NineGridLayout;

/**
 * Pictures of a post: the long-press menu on a list picture, the thumbnail grid with multiple
 * choice and the WeChat timeline share, the swipe preview with save and copy address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartTestSupport.HostWebIconDatabase.class, ImagesFilesTest.Gallery.class})
public class CommunityPicturesTest extends CommunityTestSupport {

    /** Row 0 of the newest list, laid out so its picture grid has its picture views. */
    private View firstRowWithPictures(IntersteFragmentActivity a) throws Exception {
        ListView newest = null;
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewInterestFragment) {
                newest = (ListView) f.getView().findViewById(R.id.plv);
            }
        }
        final ListView list = newest;
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        View row = list.getAdapter().getView(0, null, list);
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 480, row.getMeasuredHeight());
        return row;
    }

    private static void clickMenuItem(int index) {
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup items = (ViewGroup) popup.getContentView().findViewById(R.id.ll_item);
        items.getChildAt(index).performClick();
    }

    private String clipboard() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    @Test
    public void longPressOnAListPictureOffersItsMenu() throws Exception {
        IntersteFragmentActivity a = Robolectric.buildActivity(IntersteFragmentActivity.class).setup().get();
        NineGridLayout grid = (NineGridLayout) firstRowWithPictures(a).findViewById(R.id.rv_pic);
        grid.getChildAt(1).performLongClick();
        clickMenuItem(1);
        assertEquals(grid.getUrlList().get(1), clipboard());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thumbnailGridSelectsPicturesAndSharesThemToTheTimeline() throws Exception {
        IntersteFragmentActivity a = Robolectric.buildActivity(IntersteFragmentActivity.class).setup().get();
        NineGridLayout pictures = (NineGridLayout) firstRowWithPictures(a).findViewById(R.id.rv_pic);
        pictures.getChildAt(0).performClick();
        Intent start = nextStarted(MutiplePicPreviewActivity.class);
        assertEquals(pictures.getUrlList(), start.getStringArrayListExtra("pics"));
        // the grid strips quotes around an address
        ArrayList<String> pics = start.getStringArrayListExtra("pics");
        pics.set(1, "\"" + pics.get(1) + "\"");
        start.putStringArrayListExtra("pics", pics);

        MutiplePicPreviewActivity m = Robolectric.buildActivity(MutiplePicPreviewActivity.class, start).setup().get();
        final GridView grid = (GridView) m.findViewById(R.id.gd_pic);
        // a tap opens the swipe preview once the picture has loaded
        waitFor(new Condition() {
            @Override
            public boolean met() {
                grid.performItemClick(grid.getChildAt(1), 1, 1);
                Intent next = shadowOf(app).getNextStartedActivity();
                return next != null && PictruePreviewActivity.class.getName().equals(next.getComponent().getClassName())
                        && pictures().equals(next.getStringArrayListExtra("pics"));
            }

            private List<String> pictures() {
                List<String> clean = new ArrayList<String>(pics);
                clean.set(1, clean.get(1).replace("\"", ""));
                return clean;
            }
        });
        waitFor(new Condition() {
            @Override
            public boolean met() {
                grid.performItemClick(grid.getChildAt(0), 0, 0);
                return shadowOf(app).getNextStartedActivity() != null;
            }
        });

        TextView title = (TextView) m.findViewById(R.id.tv_title);
        m.findViewById(R.id.tv_edit).performClick();
        idle();
        assertEquals("图片选择(0/9)", title.getText().toString());
        assertEquals(View.VISIBLE, m.findViewById(R.id.iv_share).getVisibility());
        grid.getChildAt(0).findViewById(R.id.cb_check).performClick();
        idle();
        grid.getChildAt(1).findViewById(R.id.cb_check).performClick();
        idle();
        assertEquals("图片选择(2/9)", title.getText().toString());

        m.findViewById(R.id.iv_share).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        m.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", share.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        // each picture goes out through the app's FileProvider, which serves the cached file
        for (Uri stream : streams) {
            assertEquals("content://com.galnofen.ad.fileprovider/", stream.toString().substring(0, 39));
            assertTrue(app.getContentResolver().openInputStream(stream).read() != -1);
        }
    }

    @Test
    public void swipePreviewCountsAndCopiesAndSavesThePicture() throws Exception {
        IntersteFragmentActivity a = Robolectric.buildActivity(IntersteFragmentActivity.class).setup().get();
        List<String> urls = ((NineGridLayout) firstRowWithPictures(a).findViewById(R.id.rv_pic)).getUrlList();
        Intent start = new Intent(app, PictruePreviewActivity.class)
                .putStringArrayListExtra("pics", new ArrayList<String>(urls)).putExtra("position", 0);
        PictruePreviewActivity p = Robolectric.buildActivity(PictruePreviewActivity.class, start).setup().get();
        TextView count = (TextView) p.findViewById(R.id.tv_count);
        assertEquals("1/2", count.getText().toString());

        pagerIn(p.findViewById(R.id.ssv_pic)).setCurrentItem(1);
        idle();
        assertEquals("2/2", count.getText().toString());
        assertEquals("图片预览2/2", ((TextView) p.findViewById(R.id.tv_title)).getText().toString());

        p.findViewById(R.id.img_menu).performClick();
        clickMenuItem(1);
        assertEquals(urls.get(1), clipboard());

        p.findViewById(R.id.img_menu).performClick();
        clickMenuItem(0);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return "图片已成功保存到系统相册".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static ViewPager pagerIn(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = pagerIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
