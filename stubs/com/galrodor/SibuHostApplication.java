package com.galrodor;

import com.lzy.imagepicker.ImagePicker;

/**
 * Stand-in for the plug-in host's application class, of which the app only calls
 * initImagePicker() by reflection (ImagePickerLauncher). Plain stand-in: it hands out the host's
 * image picker (com.lzy.imagepicker stand-in).
 */
public class SibuHostApplication {

    public static ImagePicker initImagePicker() {
        return ImagePicker.getInstance();
    }
}
