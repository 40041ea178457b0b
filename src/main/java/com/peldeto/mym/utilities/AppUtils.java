package com.peldeto.mym.utilities;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Static forms of the installed-application helpers of the app's screens; the work is done by
 * {@link com.base.utils.AppUtils}.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return new com.base.utils.AppUtils(context).isPackageInstalled(packageName);
    }

    public static boolean isApplicationInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    public static void launchApplicationByPackageName(Context context, String packageName) {
        new com.base.utils.AppUtils(context).launchApplicationByPackageName(packageName);
    }

    public static void lauchPlayStoreForPackage(Context context, String packageName) {
        new com.base.utils.AppUtils(context).lauchPlayStoreForPackage(packageName);
    }

    public static void openAppNotificationSettings(Context context) {
        new com.base.utils.AppUtils(context).openAppNotificationSettings();
    }

    /** Whether the current language is written from right to left. */
    public static boolean isRTL() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
