package com.hpplay.link;

/**
 * Stand-in for the TV casting device's control (com.hpplay.link, not served by any registry).
 * Plain stand-in: the device link is not rebuilt. The app only asks for the instance to learn that
 * casting is there; the casting itself is done by the cast plug-in.
 */
public class HpplayLinkControl {

    private static HpplayLinkControl instance;

    private HpplayLinkControl() {
    }

    public static synchronized HpplayLinkControl getInstance() {
        if (instance == null) {
            instance = new HpplayLinkControl();
        }
        return instance;
    }
}
