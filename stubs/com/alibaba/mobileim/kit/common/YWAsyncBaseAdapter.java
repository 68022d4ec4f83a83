package com.alibaba.mobileim.kit.common;

import android.widget.BaseAdapter;

/**
 * Stand-in for the IM chat service's list adapter base (com.alibaba.mobileim.kit.common). Plain
 * stand-in: a data change redraws the list, then lets the subclass start its async loads.
 */
public abstract class YWAsyncBaseAdapter extends BaseAdapter {

    public abstract void loadAsyncTask();

    public void notifyDataSetChangedWithAsyncLoad() {
        notifyDataSetChanged();
        loadAsyncTask();
    }
}
