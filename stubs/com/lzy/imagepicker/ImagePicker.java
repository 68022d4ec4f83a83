package com.lzy.imagepicker;

import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * Stand-in for the host's image picker library (com.lzy.imagepicker, not served by any
 * registry). Plain stand-in: there is no gallery; the images "picked" are the ones a test's own
 * call gives (setImagesToPick), at most the select limit. ImageGridActivity returns them.
 */
public class ImagePicker {

    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static ImagePicker instance;

    private int selectLimit = 9;
    private ArrayList<String> toPick = new ArrayList<String>();

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    /** For tests: the image files the user picks in the picker. */
    public synchronized void setImagesToPick(String... paths) {
        toPick = new ArrayList<String>();
        for (String path : paths) {
            toPick.add(path);
        }
    }

    public synchronized ArrayList<ImageItem> getPickedItems() {
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        for (int i = 0; i < toPick.size() && i < selectLimit; i++) {
            ImageItem item = new ImageItem();
            item.path = toPick.get(i);
            items.add(item);
        }
        return items;
    }
}
