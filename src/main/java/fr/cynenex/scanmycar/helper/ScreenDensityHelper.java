/*
 * Reports whether the device screen is high density: 240 dpi (hdpi) or more returns true, so a 160
 * dpi screen returns false.
 */
package fr.cynenex.scanmycar.helper;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenDensityHelper {

    public static boolean isRetina(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics.densityDpi >= 240) {
            return true;
        }
        return false;
    }
}
