package unnamed;

import android.os.Build;
import android.view.WindowManager;

/** Sets a window's display-cutout mode (API 28+; ignored below). */
public final class CutoutModeHelper {
    public static void setCutoutMode(WindowManager.LayoutParams attributes, int mode) {
        if (Build.VERSION.SDK_INT >= 28) attributes.layoutInDisplayCutoutMode = mode;
    }
}
