/*
 * Negative-button handler for the converter download prompt: it does nothing, so no download
 * starts.
 */
package yzmg.activity;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    final ThemeCheckListener owner;

    CancelListener(ThemeCheckListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
