/*
 * Opens an image-picker grid activity for a result, reaching the picker classes by reflection
 * through the activity's class loader. The picker object returned by the host application's static
 * initImagePicker method is cached in a static field and reused, but the selection limit is set
 * again on every call. Any failure is printed and no activity is started.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Method;

public class ImagePickerLauncher {
    private static Object pickerInstance;

    public static void startImagePicker(final int requestCode, final int maxSelectCount, Activity activity, boolean autoUpload) {
        try {
            if (pickerInstance == null) {
                Class<?> applicationClass = Class.forName("com.galrodor.SibuHostApplication", false, activity.getClassLoader());
                Method initMethod = applicationClass.getMethod("initImagePicker");
                pickerInstance = initMethod.invoke(null);
            }
            Method selectLimitMethod = pickerInstance.getClass().getMethod("setSelectLimit", Integer.TYPE);
            selectLimitMethod.invoke(pickerInstance, maxSelectCount);


            Class<?> gridActivityClass = Class.forName("com.lzy.imagepicker.ui.ImageGridActivity", false, activity.getClassLoader());
            Intent intent = new Intent(activity, gridActivityClass);
            if (autoUpload) {
                intent.putExtra("TAKE", true);
            }
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
