/*
 * Builds the panel from one inflated layout and wires each control to an optional listener, which
 * is set through the setters. Font buttons and the fanti box also update the stored config. The
 * brightness bar applies brightness live through setBrightness and stores the level on release.
 * Each of the five color rings reports a background and text color pair and marks itself through
 * selectColor. The constructor finishes with applySettings, which copies the stored font size,
 * color index and light level back into the controls. Each show override then plays showAnimation
 * on animationLayout, and run plays dismissAnimation on it.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galnofen.ad.R;

import java.util.ArrayList;
import java.util.List;

import yzmg.view.RingShapeView;
import yzmg.view.SeekBarForBook;

/**
 * A reading-settings panel. It writes changes into the SdkConfigManager story config and forwards them to
 * the listeners set on it.
 */
public class SettingPopupWindow extends BaseAnimationPopupWindow {

   private Activity activity;

   /**
    * Returned by createContentView in place of the inflated root.
    */
   protected View dismissView;

   /**
    * The listener fields below start null. Each control's handler calls its listener only when one
    * is set. For the font buttons and the fanti box, the stored config also changes only when that
    * listener is set.
    */
   private CompoundButton.OnCheckedChangeListener systemLightListener;

   private View.OnClickListener fontAddListener;

   private View.OnClickListener fontMinusListener;

   private CompoundButton.OnCheckedChangeListener fantiListener;

   private View.OnClickListener colorMoreListener;

   private View.OnClickListener duanListener;

   private View.OnClickListener fontListener;

   private ColorChangeListener colorChangeListener;

   /**
    * Inflated root passed to setContentView; every control is looked up inside it.
    */
   private View contentView2;

   private TextView fontSizeText;

   private SeekBarForBook lightSeekBar;

   /**
    * Holds the five rings in click-index order 0 to 4, so list position matches selectedIndex and
    * the stored colorIndex used by applySettings.
    */
   private List<RingShapeView> colorRings;

   private RingShapeView ringOne, ringTwo, ringThree, ringFour, ringFive;

   /**
    * -1 means no ring has been clicked in this popup. applySettings does not set this field, so
    * the first ring click always reports changed as true.
    */
   private int selectedIndex = -1;

   private WmLogger logger3 = WmLogger.newLoggerWithTag("SettingDetailPopupWindows");

   /**
    * View that showAnimation and dismissAnimation run on.
    */
   protected View animationLayout;

   public SettingPopupWindow(final Activity host) {
      activity = host;

      contentView2 = View.inflate(activity, R.layout.popup_book_setting_detail, null);
      CheckBox systemLight = (CheckBox) contentView2.findViewById(R.id.cb_system_light);
      fontSizeText = (TextView) contentView2.findViewById(R.id.tv_font_size);
      animationLayout = contentView2.findViewById(R.id.ll_animation);
      dismissView = contentView2.findViewById(R.id.v_dismiss);
      // Only forwards the change; nothing is written to the stored config here.
      systemLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (systemLightListener != null) {
               systemLightListener.onCheckedChanged(buttonView, isChecked);
            }
         }
      });

      contentView2.findViewById(R.id.tv_font_add).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The size grows only while it is below 60, so 60 is the maximum: from 59 one click
            // gives 60, and a further click does nothing.
            if (fontAddListener != null
                  && SdkConfigManager.getInstance().getStoryConfig().settingDetailConfig.fontSize < 60) {
               SdkConfigManager.getInstance().getStoryConfig().settingDetailConfig.fontSize++;
               // The label and config are updated before the listener runs, so the listener reads
               // the new size.
               fontSizeText.setText(SdkConfigManager.getInstance().getStoryConfig().settingDetailConfig.fontSize
                     + "");
               fontAddListener.onClick(v);
            }
         }
      });

      contentView2.findViewById(R.id.tv_font_jian).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The size shrinks only while it is above 5, so 5 is the minimum: from 6 one click
            // gives 5, and further clicks do nothing.
            if (fontMinusListener != null
                  && SdkConfigManager.getInstance().getStoryConfig().settingDetailConfig.fontSize > 5) {
               SdkConfigManager.getInstance().getStoryConfig().settingDetailConfig.fontSize--;
               fontSizeText.setText(SdkConfigManager.getInstance().getStoryConfig().settingDetailConfig.fontSize
                     + "");
               fontMinusListener.onClick(v);
            }
         }
      });

      ((CheckBox) contentView2.findViewById(R.id.cb_fanti))
            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
               @Override
               public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  // isFanti is stored only when fantiListener is set; otherwise the toggle changes
                  // nothing in SdkConfigManager.
                  if (fantiListener != null) {
                     SdkConfigManager.getInstance().getStoryConfig().settingDetailConfig.isFanti = isChecked;
                     fantiListener.onCheckedChanged(buttonView, isChecked);
                  }
               }
            });

      lightSeekBar = (SeekBarForBook) contentView2.findViewById(R.id.sb_light);
      lightSeekBar.setSeekbarChangeListener(new SeekBarForBook.SeekListener() {
         @Override
         public void onSeekStart(SeekBarForBook seekbar) {

         }

         @Override
         public void onSeekStop(SeekBarForBook seekbar) {
            // The light level is saved to SdkConfigManager only when the drag stops. onProgressChanged
            // applies brightness live without saving it.
            int p = seekbar.getCurrentProgress();
            logger3.debug("当前进度" + p);
            // The raw seek bar progress is stored, and applySettings reads it back later.
            SdkConfigManager.getInstance().getStoryConfig().settingDetailConfig.lightIntensity = p;
         }

         @Override
         public void onProgressChanged(SeekBarForBook seekbar, int progress, boolean fromUser) {
            // Clamps the value before applying it: a negative progress becomes 1 rather than 0,
            // and 150 becomes 100. The flag is false so the bar the user is dragging is not reset.
            int res = progress;
            if (res < 0) {
               res = 1;
            }
            if (res > 100) {
               res = 100;
            }
            setBrightness(res, activity, false);
         }
      });

      ringOne = (RingShapeView) contentView2.findViewById(R.id.rsv_one);
      ringTwo = (RingShapeView) contentView2.findViewById(R.id.rsv_two);
      ringThree = (RingShapeView) contentView2.findViewById(R.id.rsv_three);
      ringFour = (RingShapeView) contentView2.findViewById(R.id.rsv_four);
      ringFive = (RingShapeView) contentView2.findViewById(R.id.rsv_five);

      // The order in which rings are added fixes their indexes 0 to 4.
      colorRings = new ArrayList<RingShapeView>();
      colorRings.add(ringOne);
      colorRings.add(ringTwo);
      colorRings.add(ringThree);
      colorRings.add(ringFour);
      colorRings.add(ringFive);

      ringOne.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            if (colorChangeListener != null) {
               // The listener runs before selectedIndex is updated, so changed compares against
               // the previous click. After ring 0, clicking ring 0 again gives false and clicking
               // ring 2 gives true. The colors go as background, then text. The chosen index is
               // not written to the stored config here.
               colorChangeListener.onColorChanged(selectedIndex != 0, "#ceefb6", "#102110");
            }
            selectedIndex = 0;
            selectColor(selectedIndex);
         }
      });

      ringTwo.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            if (colorChangeListener != null) {
               colorChangeListener.onColorChanged(selectedIndex != 1, "#d6c6a5", "#102110");
            }
            selectedIndex = 1;
            selectColor(selectedIndex);
         }
      });

      ringThree.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            if (colorChangeListener != null) {
               colorChangeListener.onColorChanged(selectedIndex != 2, "#393131", "#a5a59c");
            }
            selectedIndex = 2;
            selectColor(selectedIndex);
         }
      });

      ringFour.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            if (colorChangeListener != null) {
               colorChangeListener.onColorChanged(selectedIndex != 3, "#d6cec6", "#4a4242");
            }
            selectedIndex = 3;
            selectColor(selectedIndex);
         }
      });

      ringFive.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            if (colorChangeListener != null) {
               colorChangeListener.onColorChanged(selectedIndex != 4, "#001b1d", "#213142");
            }
            selectedIndex = 4;
            selectColor(selectedIndex);
         }
      });

      // These three controls only forward the click to their listener, if one is set.
      contentView2.findViewById(R.id.cb_color_more).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (colorMoreListener != null) {
               colorMoreListener.onClick(v);
            }
         }

      });

      contentView2.findViewById(R.id.cb_duan).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (duanListener != null) {
               duanListener.onClick(v);
            }
         }

      });

      contentView2.findViewById(R.id.cb_font).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (fontListener != null) {
               fontListener.onClick(v);
            }
         }

      });

      // Makes the popup focusable and outside-touchable with a transparent ColorDrawable(0)
      // background, spanning the full width with wrapping height.
      setFocusable(true);
      setBackgroundDrawable(new ColorDrawable(0));
      setOutsideTouchable(true);

      setWidth(WindowManager.LayoutParams.MATCH_PARENT);
      setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

      setContentView(contentView2);

      setAnimationStyle(R.style.AnimationPopup);
      // Must come after every findViewById above, because applySettings uses fontSizeText,
      // lightSeekBar and colorRings.
      applySettings();

      initContentView();
   }

   /**
    * Each show override calls super first, then starts the entry animation once the window has
    * been asked to show.
    */
   @Override
   public void showAsDropDown(View anchor) {
      super.showAsDropDown(anchor);
      animateIn();
   }

   @Override
   public void showAsDropDown(View anchor, int xoff, int yoff) {
      super.showAsDropDown(anchor, xoff, yoff);
      animateIn();
   }

   @Override
   public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
      super.showAsDropDown(anchor, xoff, yoff, gravity);
      animateIn();
   }

   @Override
   public void showAtLocation(View parent, int gravity, int x, int y) {
      super.showAtLocation(parent, gravity, x, y);
      animateIn();
   }

   /**
    * Reads the stored config into the controls. The rings are only updated when useBitmap is
    * false. A light value of -1 leaves brightness untouched; any other value is clamped to 0
    * through 255 and applied with the flag true, so the seek bar moves too. Any exception in the
    * light step is swallowed after font and color have already been applied.
    */
   public void applySettings() {

      int fontSize = SdkConfigManager.getInstance().getStoryConfig().settingDetailConfig.fontSize;
      fontSizeText.setText(fontSize + "");

      if ( !SdkConfigManager.getInstance().getStoryConfig().basicSettingConfig.useBitmap) {
         selectColor(SdkConfigManager.getInstance().getStoryConfig().settingDetailConfig.colorIndex);
      }

      try {
         int curLight = SdkConfigManager.getInstance().getStoryConfig().settingDetailConfig.lightIntensity;
         if (curLight != -1) {
            if (curLight < 0) {
               curLight = 0;
            }

            if (curLight > 255) {
               curLight = 255;
            }
            logger3.debug("当前设置亮度" + curLight);
            setBrightness(curLight, activity, true);

         }
      } catch (Exception ex) {

      }
   }

   /**
    * Treats progress as a percentage of 255 and truncates the result. For example, 40 gives 102
    * and 50 gives 127.5, which truncates to 127. With flag true the seek bar is also moved to
    * progress; the drag handler passes false.
    */
   public void setBrightness(int progress, Activity act, boolean flag) {
      logger3.debug("progress = " + progress);
      int value = (int) ( ((float) progress / 100f) * 255f);
      logger3.debug("current = " + value);
      ScreenBrightness.setBrightness(act, value);
      if (flag) {
         lightSeekBar.setCurrentPrecent(progress);
      }
   }

   public void setSystemLightListener(CompoundButton.OnCheckedChangeListener systemLightListener) {
      this.systemLightListener = systemLightListener;
   }

   public void setFantiListener(CompoundButton.OnCheckedChangeListener fantiListener) {
      this.fantiListener = fantiListener;
   }

   public void setColorMoreListener(View.OnClickListener colorMoreListener) {
      this.colorMoreListener = colorMoreListener;
   }

   public void setDuanListener(View.OnClickListener duanListener) {
      this.duanListener = duanListener;
   }

   public void setFontAddListener(View.OnClickListener fontAddListener) {
      this.fontAddListener = fontAddListener;
   }

   public void setFontMinusListener(View.OnClickListener fontMinusListener) {
      this.fontMinusListener = fontMinusListener;
   }

   public void setColorChangeListener(ColorChangeListener colorChangeListener) {
      this.colorChangeListener = colorChangeListener;
   }

   public void animateIn() {
      animationLayout.startAnimation(showAnimation);
   }

   /**
    * Starts the dismiss animation on animationLayout; it does not call dismiss itself.
    */
   @Override
   public void run() {
      animationLayout.startAnimation(dismissAnimation);
   }

   @Override
   public View createContentView() {
      return dismissView;
   }

   /**
    * changed is true when a different ring was chosen than the previously clicked one. bg and text
    * are the color strings the ring handlers pass.
    */
   public interface ColorChangeListener {
      public void onColorChanged(boolean changed, String bg, String text);
   }

   /**
    * Marks only the ring at index as selected. An index outside 0 to 4, such as -1, clears every
    * ring.
    */
   public void selectColor(int index) {
      if (colorRings != null) {
         for (int i = 0; i < colorRings.size(); i++) {
            RingShapeView ring = colorRings.get(i);
            ring.setSelect(index == i);
         }
      }
   }
}
