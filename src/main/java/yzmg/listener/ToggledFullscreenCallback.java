/*
 * Callback told whether fullscreen mode was switched on or off.
 */
package yzmg.listener;

public interface ToggledFullscreenCallback  {

    void toggledFullscreen(boolean fullscreen);

}
