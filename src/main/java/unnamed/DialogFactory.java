/*
 * Builds HintDialog instances with confirm and cancel buttons, sets the title and message, makes
 * them non-cancelable and shows them at once. Both buttons of a dialog forward to the same caller
 * listener, so the caller tells them apart by the which argument, BUTTON_POSITIVE or
 * BUTTON_NEGATIVE. A null listener leaves clicks to HintDialog's own handling. An exception while
 * building or showing is printed and swallowed: the create methods then return null and the show
 * methods return silently.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * 显示对话框工厂
 */
public class DialogFactory {
	
	/**
	 * Returns the shown dialog, or null if construction or show threw, so callers must check the
	 * result before using it.
	 */
	public static Dialog createConfirmDialog(Context context,String title,String message,final OnClickListener listener) {
		HintDialog dialog = null;
		try {
			dialog = new HintDialog(context);
			dialog.setButton(Dialog.BUTTON_POSITIVE, "确定", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
          if (listener != null) {
            listener.onClick(dialog, which);
          }
				}
			});
			
			dialog.setButton(Dialog.BUTTON_NEGATIVE, "取消", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
          if (listener != null) {
            listener.onClick(dialog, which);
          }
				}
			});
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setCanceledOnTouchOutside(false);
			// Together with the line above, this keeps both the back key and taps outside from
			// dismissing the dialog.
			dialog.setCancelable(false);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			dialog = null;
		}
		return dialog;
	}

  /**
   * Same as createConfirmDialog, but with the 更新 button, and sets the message with
   * setContent.
   */
  public static Dialog createUpdateDialog(Context context,String title,String message,final OnClickListener listener) {
    HintDialog dialog = null;
    try {
      dialog = new HintDialog(context);
      dialog.setButton(Dialog.BUTTON_POSITIVE, "更新", new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          if (listener != null) {
            listener.onClick(dialog, which);
          }
        }
      });

      dialog.setButton(Dialog.BUTTON_NEGATIVE, "取消", new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          if (listener != null) {
            listener.onClick(dialog, which);
          }
        }
      });
      dialog.setTitle(title);
      dialog.setContent(message);
      dialog.setCanceledOnTouchOutside(false);
      dialog.setCancelable(false);
      dialog.show();
    } catch (Exception e) {
      e.printStackTrace();
      dialog = null;
    }
    return dialog;
  }

  /**
   * Same as showConfirmDialog, plus a hint set through setInputHint with hideCheckBox and
   * checkTips; the listener receives the text from getInputText with each click.
   */
  public static void showConfirmDialogWithCheck(Context context, String title, String message, boolean isSingle,
                                         boolean hideCheckBox,String checkTips,final DialogClickListener listener) {
    try {
      // Declared final so the click handlers can read its input text.
      final HintDialog dialog = new HintDialog(context);
      dialog.setSingleButton(isSingle);
      dialog.setInputHint(hideCheckBox, checkTips);
      dialog.setButton(Dialog.BUTTON_POSITIVE, "确定", new OnClickListener() {
        @Override
        public void onClick(DialogInterface d, int which) {
          if (listener != null) {
            // The text is read when the button is clicked, so it reflects what is entered at that
            // moment; the cancel button passes it too.
            listener.onClick(d, which, dialog.getInputText());
          }
        }
      });

      dialog.setButton(Dialog.BUTTON_NEGATIVE, "取消", new OnClickListener() {
        @Override
        public void onClick(DialogInterface d, int which) {
          if (listener != null) {
            listener.onClick(d, which, dialog.getInputText());
          }
        }
      });
      dialog.setTitle(title);
      dialog.setMessage(message);
      dialog.setCanceledOnTouchOutside(false);
      dialog.setCancelable(false);
      dialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Like createConfirmDialog, but it passes isSingle to setSingleButton and returns nothing, so
   * the caller gets no handle to dismiss the dialog.
   */
  public static void showConfirmDialog(Context context, String title, String message, boolean isSingle, final OnClickListener listener) {
    try {
      final HintDialog dialog = new HintDialog(context);
      dialog.setSingleButton(isSingle);
      dialog.setButton(Dialog.BUTTON_POSITIVE, "确定", new OnClickListener() {
        @Override
        public void onClick(DialogInterface d, int which) {
          if (listener != null) {
            listener.onClick(d, which);
          }
        }
      });

      dialog.setButton(Dialog.BUTTON_NEGATIVE, "取消", new OnClickListener() {
        @Override
        public void onClick(DialogInterface d, int which) {
          if (listener != null) {
            listener.onClick(d, which);
          }
        }
      });
      dialog.setTitle(title);
      dialog.setMessage(message);
      dialog.setCanceledOnTouchOutside(false);
      dialog.setCancelable(false);
      dialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
