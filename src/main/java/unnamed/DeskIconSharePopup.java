/*
 * Full-screen action sheet for a page held by a WebViewWrapper, with one row of share targets and
 * one row of page actions: reload, copy URL, run an image script, and open in an outside browser.
 * The constructor inflates the layout, looks up every view, attaches click handlers, configures
 * the popup, and finally applies the remote feature flags, which hide single entries and then any
 * row left empty. Handlers that need the page check webViewHolder for null and do nothing without
 * it. Share entries pass a type code to ShareUtils and print any exception. Each show variant
 * attaches the popup and then starts showAnimation on the root layout.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galnofen.ad.R;

public class DeskIconSharePopup extends BaseAnimationPopupWindow {

    private Activity hostActivity;
    private View popupView;

    private View shareLayout;
    private View functionLayout;

    private View vxShareView;
    private View pyqShareView;
    private View qqShareView;
    private View qzoneShareView;
    private View linkCopyView;
    private View refreshView;
    private View browserPicView;
    private Button dismissButton;
    private View dismissView;
    private View browserOpenView;

    /**
     * May be null; the page actions then do nothing, while the four share entries still run
     * because they use only the host activity.
     */
    private WebViewWrapper webViewHolder;
    private View rootLayout;

    public void playShowAnimation() {
        // Only the root layout animates, for both show and dismiss.
        rootLayout.startAnimation(showAnimation);
    }

    @Override
    public void run() {
        rootLayout.startAnimation(dismissAnimation);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        playShowAnimation();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        playShowAnimation();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        playShowAnimation();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        playShowAnimation();
    }

    @Override
    public View createContentView() {
        // The dismiss view is handed to the base class through this hook.
        return dismissView;
    }

    public DeskIconSharePopup(Activity activity, WebViewWrapper webViewHolder) {
        this.webViewHolder = webViewHolder;
        hostActivity = activity;
        popupView = View.inflate(activity, R.layout.popup_view_deskicon_action, null);
        // Views must be looked up before listeners are attached, and both before
        // applyShareVisibility, which reads and hides them.
        bindViews();
        bindClickListeners();
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is MATCH_PARENT rather than wrap, so the popup spans the full height of the
        // window it is shown in.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(popupView);
        // This sets the animation style on the host activity's window, not on the popup.
        activity.getWindow().setWindowAnimations(R.style.my_style);
        initContentView();

        // Runs last, after bindViews, so every view it changes already exists.
        applyShareVisibility();
    }

    private void bindViews() {
        vxShareView = findChildView(R.id.rl_vx_share);
        pyqShareView = findChildView(R.id.rl_pyq_share);
        qqShareView = findChildView(R.id.rl_qq_share);
        linkCopyView = findChildView(R.id.rl_link_copy);
        refreshView = findChildView(R.id.rl_refresh);
        browserPicView = findChildView(R.id.rl_model_pic);
        browserOpenView = findChildView(R.id.rl_open_safri);
        dismissView = findChildView(R.id.v_dismiss);
        dismissButton = (Button) findChildView(R.id.bt_dismiss);
        rootLayout = findChildView(R.id.tl_root);
        qzoneShareView = findChildView(R.id.rl_qzone_share);
        shareLayout = findChildView(R.id.ll_share);
        functionLayout = findChildView(R.id.ll_function);
    }

    private void bindClickListeners() {
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the button through the backdrop's click, so both close the popup by
                // whatever handler is attached to dismissView.
                dismissView.performClick();
            }
        });
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webViewHolder != null)
                    webViewHolder.reload();
            }
        });

        linkCopyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webViewHolder != null) {
                    ClipboardManager manager
                            = (ClipboardManager) webViewHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the current page URL as plain text; the toast shows on every call,
                    // since nothing here checks the result.
                    manager.setText(webViewHolder.getUrl());
                    ToastUtil.show(hostActivity, "复制成功");
                }
            }
        });

        browserPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webViewHolder != null) {
                    // The script string from AdScriptBuilder is loaded into the page through
                    // loadUrl.
                    webViewHolder.loadUrl(AdScriptBuilder.loadHtmlImageScript());
                }
            }
        });

        browserOpenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webViewHolder != null)
                {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(webViewHolder.getUrl()));
                    Context context = webViewHolder.getContext();
                    // The context comes from the web view and may not be an Activity; starting an
                    // activity from a non-activity context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try
                    {
                        // Any failure to start, such as no app handling the URL, is caught and
                        // shows a one-button confirm dialog instead.
                        context.startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        DialogFactory.showConfirmDialog(hostActivity,
                                "提示",
                                "找不到浏览器打开当前网址"
                                , true,
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                    }
                                });
                    }
                }
            }
        });

        vxShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Type codes 0 to 3 go to the vx, pyq, qq and qzone entries in that order; a
                    // failed share is printed and otherwise ignored.
                    ShareUtils.shareByType(0, hostActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        pyqShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ShareUtils.shareByType(1, hostActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        qqShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ShareUtils.shareByType(2, hostActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        qzoneShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ShareUtils.shareByType(3, hostActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void applyShareVisibility() {
        // Each flag sits in its own try, so a missing config branch affects only that entry, which
        // then falls back to visible.
        try {
            String refresh = SdkConfigManager.getInstance().getConfiguration()
                    .shareFeatureDeskIcon.shareApply.refresh;
            // Only the exact string "0" hides an entry; null, "1" or any other value shows it.
            refreshView.setVisibility("0".equals(refresh) ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            refreshView.setVisibility(View.VISIBLE);
        }

        try {
            String browserOpen = SdkConfigManager.getInstance().getConfiguration()
                    .shareFeatureDeskIcon.shareApply.browserOpen;
            browserOpenView.setVisibility("0".equals(browserOpen) ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            browserOpenView.setVisibility(View.VISIBLE);
        }

        try {
            String browserPic = SdkConfigManager.getInstance().getConfiguration()
                    .shareFeatureDeskIcon.shareApply.browserPic;
            browserPicView.setVisibility("0".equals(browserPic) ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            browserPicView.setVisibility(View.VISIBLE);
        }

        try {
            String copyLink = SdkConfigManager.getInstance().getConfiguration()
                    .shareFeatureDeskIcon.shareApply.copyLink;
            linkCopyView.setVisibility("0".equals(copyLink) ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            linkCopyView.setVisibility(View.VISIBLE);
        }

        try {
            String moments = SdkConfigManager.getInstance().getConfiguration()
                    .shareFeatureDeskIcon.shareApply.moments;
            pyqShareView.setVisibility("0".equals(moments) ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            pyqShareView.setVisibility(View.VISIBLE);
        }

        try {
            String wx = SdkConfigManager.getInstance().getConfiguration()
                    .shareFeatureDeskIcon.shareApply.wx;
            vxShareView.setVisibility("0".equals(wx) ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            vxShareView.setVisibility(View.VISIBLE);
        }

        try {
            String qq = SdkConfigManager.getInstance().getConfiguration()
                    .shareFeatureDeskIcon.shareApply.qq;
            qqShareView.setVisibility("0".equals(qq) ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            qqShareView.setVisibility(View.VISIBLE);
        }

        try {
            String qzong = SdkConfigManager.getInstance().getConfiguration()
                    .shareFeatureDeskIcon.shareApply.qzong;
            qzoneShareView.setVisibility("0".equals(qzong) ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            qzoneShareView.setVisibility(View.VISIBLE);
        }

        // Runs after all eight flags are applied; for example, with only qq set to "0", the share
        // row stays visible.
        if (qzoneShareView.getVisibility() == View.GONE
                && qqShareView.getVisibility() == View.GONE
                && vxShareView.getVisibility() == View.GONE
                && pyqShareView.getVisibility() == View.GONE) {
            // Rows are only hidden here, never shown again, so calling this again after a config
            // change will not restore a row hidden earlier.
            shareLayout.setVisibility(View.GONE);
        }

        if (linkCopyView.getVisibility() == View.GONE
                && browserOpenView.getVisibility() == View.GONE
                && refreshView.getVisibility() == View.GONE
                && browserPicView.getVisibility() == View.GONE) {
            functionLayout.setVisibility(View.GONE);
        }
    }


    private View findChildView(int id) {
        // Lookups are scoped to the inflated popup view.
        return popupView.findViewById(id);
    }
}
