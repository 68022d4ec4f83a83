/*
 * Shows a caller-supplied ad view inside a dialog. showAdView inflates the dialog layout, fills
 * its container with the child and wires the close control to dismiss. After layout it nudges the
 * window upward.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galnofen.ad.R;

public class AdDialog extends Dialog {

    private LinearLayout contentLayout;

    public AdDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showAdView(View child) {
        setContentView(R.layout.dialog_chaping);
        contentLayout = (LinearLayout) findViewById(R.id.chapingView);
        // -1 is MATCH_PARENT for both width and height, so the ad view fills the container.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        contentLayout.addView(child, params);
        findViewById(R.id.iv_close).setVisibility(View.GONE);
        findViewById(R.id.iv_close_new).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        // Posted so it runs after layout, when rl_close has a real height; for example, a height
        // of 80 moves the window up by 40.
        contentLayout.post(new Runnable() {

            public void run() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                int f_top = findViewById(R.id.rl_close).getHeight() / 2;
                params.y -= f_top;
                getWindow().setAttributes(params);
            }
        });
    }
}
