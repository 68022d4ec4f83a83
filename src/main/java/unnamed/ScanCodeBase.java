/*
 * Adds an image long-press menu and QR-code scanning to a bound web view. bindView stores the
 * wrapper and installs a long-press listener that hit-tests for an image URL, keeps it in
 * pendingImageUrl and shows actionMenu anchored on getView(); the menu saves the image to the
 * gallery, copies its URL, or saves it as a PNG and opens the scan plugin. startScan opens the
 * same plugin directly, and onActivityResult, which the owning Activity must forward, sends the
 * result to a JS callback or to default copy-and-dialog handling. init() must run before bindView,
 * since the listeners use objects it creates.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;

import core.dl.internal.DLIntent;
import core.util.StartKnownPlugin;

import java.io.File;

import org.json.JSONObject;

public abstract class ScanCodeBase {

  protected AdMenuPopupWindow actionMenu;
  /**
   * Order matters: the listener in init maps positions 0, 1 and 2 to save, copy and recognize.
   */
  protected String[] menuItems = new String[] {"保存图片", "复制图片地址", "识别二维码"};

  /**
   * 长按圖片時  保存時的toast \ 掃描結果dialog有用到的屬性
   */
  protected Activity activity;
  protected WmLogger logger;
  protected Dialog loadingDialog;
  protected String pendingImageUrl;
  protected ClipboardManager clipboard;
  protected String themeColor;
  private WebViewWrapper webViewWrapper;
  public ScanCodeBase(Activity activity)
  {
    this.activity= activity;
  }
  public void init()
  {
    logger = WmLogger.newLoggerWithTag("BaseScanCodeActivity");
    clipboard = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
    actionMenu = new AdMenuPopupWindow(activity);
    actionMenu.setItems(menuItems);
    themeColor = StatusBarUtils.getThemeColor();
    loadingDialog = StatusBarUtils.createLoadingDialog(activity, "请稍等...");

    // Every action needs the URL from the last image long-press; the menu closes whatever was
    // chosen.
    actionMenu.setItemClickListener(new CodeCallback() {

      @Override
      public void onCode(int position) {
        logger.debug("点击的position：" + position);
        switch (position) {
          case 0:
            if (!TextUtils.isEmpty(pendingImageUrl)) {
              saveOrShareImage(pendingImageUrl, false, true);
            }
            break;

          case 1:
            if (!TextUtils.isEmpty(pendingImageUrl)) {
              clipboard.setText(pendingImageUrl);
              ToastUtil.show(activity, "复制成功");
            }
            break;
          case 2:
            if (!TextUtils.isEmpty(pendingImageUrl)) {
              saveOrShareImage(pendingImageUrl, true, false);
            }
            break;

        }
        actionMenu.dismiss();

      }
    });

  }
  public abstract View getView();
  /**
   * 加载图片，按需识别二维码或保存到相册
   *
   * @param imageUrl 资源路径
   * @param needScan 是否需要扫描二维码
   * @param needSave 是否需要保存到相册
   */
  private void saveOrShareImage(String imageUrl, final boolean needScan, final boolean needSave) {
    logger.debug(imageUrl);
    if (imageUrl != null) {
      // 加载图片
      logger.debug("开始加载图片" + imageUrl);

      // The image manager is tied to the bound wrapper, so bindView must have run; the dialog
      // shown in preload is dismissed on both error and success.
      WebCacheImageManager.getInstance(webViewWrapper).loadImage(imageUrl, new HttpCallback() {
        @Override
        public void preload() {
          super.preload();
          loadingDialog.show();
        }

        @Override
        public void loadError(int errno, String error, Exception e) {
          super.loadError(errno, error, e);
          ToastUtil.show(activity, "保存失敗");
          loadingDialog.dismiss();
        }

        @Override
        public void loadSuccess(Bitmap bitmap, boolean isGif, byte[] data, Rect rect) {
          super.loadSuccess(bitmap, isGif, data, rect);
          loadingDialog.dismiss();
          // GIFs are neither scanned nor saved, only reported.
          if (isGif) {
            ToastUtil.show(activity, "选中图片为gif图片");
          } else {


            if (needScan) {
              // A fixed file name, so each recognize request overwrites the last picture; the
              // plugin gets its path, type 2 and the theme color, and answers under request code
              // 17.
              String path = FileUtils.getAdImageDir() + File.separator + "scanPic.png";
              BitmapUtils.saveAsPng(bitmap, path);
              DLIntent dlIntent = new DLIntent();
              dlIntent.putExtra("picPath", path);
              dlIntent.putExtra("type", 2);
              dlIntent.putExtra("color", themeColor);
              StartKnownPlugin.startPluginForResult(activity, 17, "cn.pritera.plugin.scan2code", "cn.pritera.plugin.scan2code.MainActivity", dlIntent);
            }
            if (needSave) {
              // Saving needs a decoded bitmap; without one no toast appears either.
              if (bitmap != null) {
                BitmapUtils.saveBitmapToGallery(activity, bitmap);
                ToastUtil.show(activity, "图片已成功保存到系统相册");
              }
            }


          }
        }

      });
    }
  }
  /**
   * 开启一个二维码扫描插件
   */
  public void startScan(String callback) {

    // Unlike the recognize path no picture path is sent, only type 0, the color, a title and an
    // optional JS function name.
    DLIntent dlIntent = new DLIntent();
    dlIntent.putExtra("type", 0);
    dlIntent.putExtra("color", themeColor);
    if (callback != null) {
      dlIntent.putExtra("callback", callback);
    }
    dlIntent.putExtra("title", "二维码扫描");
    StartKnownPlugin.startPluginForResult(activity, 17, "cn.pritera.plugin.scan2code", "cn.pritera.plugin.scan2code.MainActivity", dlIntent);


  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 17, used by both plugin launches, is handled; a null Intent is ignored.
    if (requestCode == 17 && data != null) {
      String callback = data.getStringExtra("callback");

      final String code = data.getStringExtra("code");
      // A missing status reads as -1 and so takes the non-success branch.
      int statu = data.getIntExtra("statu", -1);

      if (statu==1) {
        if (!TextUtils.isEmpty(code)) {
          // callback is read from the returned Intent; without one the page is notified, the code
          // copied, then either a confirm dialog before opening it or a plain result dialog.
          if (callback == null) {
            try {
              // JSONObject.quote makes the code a JS string literal, so quotes or backslashes in
              // scanned text cannot break the javascript: URL.
              webViewWrapper.loadUrl("javascript:scanResult(" + JSONObject.quote(code) + ")");
            } catch (Exception e) {
              e.printStackTrace();
            }
            //1、复制
            if (code != null) {
              ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
              clipboard.setText(code);
              ToastUtil.show(activity, "已复制二维码识别信息");
            }
            // The prefix test ignores case and also matches https; the page loads only on the
            // positive button.
            if (code.toLowerCase().startsWith("http")) {
              DialogFactory.createConfirmDialog(activity, "提示", "即将要访问:" + code, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                  if (which == DialogInterface.BUTTON_POSITIVE) {
                    webViewWrapper.loadUrl(code);
                  }
                  dialog.dismiss();
                }
              });
            } else {
              DialogFactory.showConfirmDialog(activity, "提示", "扫描结果为:" + code, true, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                }
              });
            }
          } else {
            // The named function receives {"status":1,"message":"success","data":{"code":...}}.
            JSONObject data1 = new JSONObject();
            try {
              data1.put("code", code);
              JSONObject buildResult = new JSONObject();
              buildResult.put("status", 1);
              buildResult.put("message", "success");
              buildResult.put("data", data1);
              JsBridge.callJsFunction(callback, buildResult.toString(), webViewWrapper);
            } catch (Exception e) {
              e.printStackTrace();
            }


          }
        }
      }
      else{
        // On failure, code holds whatever text came back; with no callback it is toasted,
        // otherwise passed with the raw status to JsBridge.buildResult.
        if (callback == null) {
          if (!TextUtils.isEmpty(code)) {
            ToastUtil.show(activity,code);
          }
        }
        else{
          try {
            JsBridge.callJsFunction(callback, JsBridge.buildResult(code, statu), webViewWrapper );
          } catch (Exception e) {
            e.printStackTrace();
          }


        }
      }

    }
  }

  public void bindView(WebViewWrapper webView) {
    this.webViewWrapper = webView;
    registerLongClick();

  }
  public void registerLongClick() {
    // Without a bound wrapper nothing is registered; bindView calls this right after storing one.
    if (webViewWrapper != null) {
      webViewWrapper.setOnLongClickListener(new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
          try {
            logger.debug("开始长按" + v);
            String url = null;
            // A platform WebView is hit-tested through the view passed in; any other wrapper is
            // cast to com.tencent.smtt.sdk.WebView and hit-tested itself. Only types 5 and 8 there
            // yield a URL.
            if (v instanceof WebView) {
              // 原生WebView
              WebView.HitTestResult result = ((WebView) v).getHitTestResult();
              if (result != null) {
                int t = result.getType();
                if (t == WebView.HitTestResult.IMAGE_TYPE || t == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                  url = result.getExtra();
                }
              }
            }
            else
            {
              com.tencent.smtt.sdk.WebView.HitTestResult result = ((com.tencent.smtt.sdk.WebView) webViewWrapper).getHitTestResult();
              logger.debug("result.gettype = "+(result==null?"null":result.getType()));
              if (result != null) {
                int t = result.getType();
                // 图片或带链接的图片
                if (t == 5 || t == 8) {
                  url = result.getExtra();
                }
              }
            }

            // Returning true consumes the long press so the web view's own handling is skipped;
            // false lets it proceed.
            if (!TextUtils.isEmpty(url)) {
              pendingImageUrl = url;
              actionMenu.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
              return true;
            } else {
              //如果不是
              if (SdkConfigManager.getInstance().getLogLevel() == AdClickType.LONG_CLICK) {
                // Reached for non-image presses only when the configured log level equals
                // AdClickType.LONG_CLICK.
                setup();
                return true;
              }

            }
          } catch (Exception e) {
            // An exception while hit-testing or showing the menu leaves the press unconsumed.
            e.printStackTrace();
          }
          return false;
        }
      });
    } else {
      logger.debug("还未初始化");
    }
  }

  public abstract void setup();


}
