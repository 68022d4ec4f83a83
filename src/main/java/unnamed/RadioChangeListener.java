/*
 * Receives a RadioGroup selection change, with the group and an int argument.
 */
package unnamed;

import android.widget.RadioGroup;

public interface RadioChangeListener {
    void onCheckedChanged(RadioGroup radioGroup, int i);
}
