package com.lzy.imagepicker.bean;

import java.io.Serializable;

/** Stand-in for the image picker's picked image (com.lzy.imagepicker.bean). Plain stand-in. */
public class ImageItem implements Serializable {

    public String path;
}
