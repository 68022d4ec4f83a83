/*
 * A plain ListView whose two public color strings are not read in this class; the shorter
 * constructors chain to the three-argument one with a null AttributeSet and default style 0.
 */
package yzmg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MenuListView extends ListView {
    public String darkColor = "#171717";
    public String lightColor = "#A7C3E1";
    public MenuListView(Context context){
        this(context,null);
    }
    public MenuListView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }
    public MenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
