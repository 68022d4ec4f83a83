package yzmg.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galnofen.ad.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.SharePagerAdapter;
import unnamed.WmLogger;
import yzmg.newthree.AppInfo;

/**
 * 分享面板：列出能接收文字分享（ACTION_SEND text/plain）的应用，每页 PAGE_SIZE 个，点击后把分享内容发给该应用。
 * 子 View（v_share_dismiss、ll_share_panel、vp_share、bt_share_cancel）写在 popup_view_share 里。
 * SharePopupWindow 显示时调用 hide()（面板从下方滑入），关闭时调用 show()（面板滑出，结束后通知 DismissListener）。
 */
public class ShareView extends LinearLayout {

    /** 一页 4 列 2 行 */
    private static final int PAGE_SIZE = 8;

    private View dismissView;
    private View sharePanel;
    private ViewPager sharePager;
    private SharePagerAdapter pagerAdapter;
    private String shareContent;
    private DismissListener dismissListener;
    /** 滑出动画已开始，避免关闭时重复播放 */
    private boolean dismissing;

    public ShareView(Context context) {
        super(context);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dismissView = findViewById(R.id.v_share_dismiss);
        sharePanel = findViewById(R.id.ll_share_panel);
        sharePager = (ViewPager) findViewById(R.id.vp_share);

        List<AppInfo> apps = getShareApps(getContext());
        int pageCount = (apps.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        WmLogger.newLoggerWithTag("ShareView").debug("可分享的应用:" + apps.size() + " 页数:" + pageCount);
        pagerAdapter = new SharePagerAdapter(getContext(), apps, pageCount, PAGE_SIZE, shareContent);
        sharePager.setAdapter(pagerAdapter);

        // 点击空白处或取消：面板滑出后关闭弹窗
        OnClickListener closeListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        };
        dismissView.setOnClickListener(closeListener);
        findViewById(R.id.bt_share_cancel).setOnClickListener(closeListener);
    }

    public void setShareContent(String content) {
        shareContent = content;
        if (pagerAdapter != null) {
            pagerAdapter.setShareText(content);
        }
    }

    public void setDismissAnimationListener(DismissListener listener) {
        dismissListener = listener;
    }

    /**
     * 面板滑出；动画结束后（不是同步地）通知 DismissListener。
     */
    public void show() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(sharePanel, "translationY", 0,
                getResources().getDisplayMetrics().heightPixels);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(animation);
                }
            }
        });
        animator.start();
    }

    /**
     * 面板从下方滑入。弹窗会被复用，所以每次都从隐藏处开始，并清掉上次的关闭状态。
     */
    public void hide() {
        dismissing = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(sharePanel, "translationY",
                getResources().getDisplayMetrics().heightPixels, 0);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * 能打开该链接（ACTION_VIEW）的第一个 Activity，没有则返回 null。
     */
    public static ResolveInfo findViewActivity(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 能接收文字分享的应用
     */
    private static List<AppInfo> getShareApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        List<AppInfo> apps = new ArrayList<AppInfo>();
        for (ResolveInfo info : resolveInfos) {
            apps.add(new AppInfo(info.loadIcon(pm), info.loadLabel(pm),
                    info.activityInfo.packageName, info.activityInfo.name));
        }
        return apps;
    }

    public interface DismissListener {
        void onDismiss(Animator animation);
    }
}
