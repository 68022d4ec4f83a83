/*
 * Container inflated from a layout resource that holds an item area and an exit button, filled
 * from an ItemSource. setAdapter attaches the source to this view, asks it for one view per
 * position and appends each view to itemContainer. If a click callback was already set,
 * populateItems then binds it to the new items. setOnItemClickListener binds a handler only to
 * children already in the container.
 */
package yzmg.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galnofen.ad.R;

import unnamed.ItemSource;
import unnamed.Marker;
import unnamed.ViewCallback;
import unnamed.WmLogger;

public class SelectLinerLayout extends LinearLayout implements Marker {
    private LinearLayout itemContainer;
    private ViewCallback itemClickListener;
    private View exitButton;
    private ItemSource adapter;
    private WmLogger logger;

    public SelectLinerLayout(Context context) {
        this(context, null);
    }

    public SelectLinerLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectLinerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // attachToRoot true places the layout's views under this LinearLayout. The ids looked up
        // next must exist in that layout, or findViewById returns null.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_select_linnerlayout, this, true);
        itemContainer = (LinearLayout) findViewById(R.id.ll_item);
        exitButton = findViewById(R.id.btn_exit);
        logger = WmLogger.newLoggerWithTag("SelectLinerLayout");
    }


    public void setAdapter(ItemSource adapters) {
        this.adapter = adapters;
        // The source is attached before any item view is created. Calling setAdapter again appends
        // the new items after the old ones, because the container is not cleared.
        adapter.attach(this);
        populateItems(adapter);
    }

    private void populateItems(ItemSource adapters) {
        // An empty source adds nothing, but an existing callback is still rebound to the items
        // already present.
        if (adapters.getCount() > 0) {
            for (int i = 0; i < adapters.getCount(); i++) {
                View itemView = adapters.createView(i, this);
                itemContainer.addView(itemView);
            }
        }
        if (itemClickListener != null) {
            setOnItemClickListener(itemClickListener);
        }
    }

    public void setOnItemClickListener(ViewCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
        logger.debug("设置" + itemClickListener);
        if (this.itemClickListener != null) {
            logger.debug("设置" + itemClickListener+"    "+itemContainer.getChildCount());
            for (int i = 0; i < itemContainer.getChildCount(); i++) {
                final int index = i;
                View itemOne = itemContainer.getChildAt(i);
                // Each handler captures its own index, so the callback receives the child's
                // position in the container and the source's title for that position.
                itemOne.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logger.debug("点击" + index);
                        // The field is read at click time, so passing null later stops callbacks
                        // from items bound earlier.
                        if (SelectLinerLayout.this.itemClickListener != null) {
                            logger.debug("开始点击位置" + index);
                            SelectLinerLayout.this.itemClickListener.onViewReady(index, SelectLinerLayout.this,adapter.getTitle(index));
                        }
                    }
                });
            }
        }
    }

    public void setExitClcikListner(OnClickListener listner) {
        // exitButton comes from the inflated layout; this replaces any listener set on it earlier.
        exitButton.setOnClickListener(listner);
    }
}
