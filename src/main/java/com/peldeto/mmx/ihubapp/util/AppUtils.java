package com.peldeto.mmx.ihubapp.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.peldeto.mmx.ihubapp.bo.ApplicationBO;

/**
 * The {@link AppUtils} hosts utility methods related to Android applications.
 */
public final class AppUtils {

    /**
     * Constructor
     */
    private AppUtils() {
    }

    /**
     * Determines if an application is installed on the phone.
     *
     * @param pCtx {@link Context} the {@link Context}.
     * @param pApp {@link ApplicationBO} the {@link ApplicationBO} to check.
     * @return true if the application is installed, false otherwise.
     */
    public static boolean isApplicationInstalled(final Context pCtx, final ApplicationBO pApp) {
        // Only whether getPackageInfo throws matters. The returned PackageInfo is discarded, so
        // any package the PackageManager knows counts as installed.
        final PackageManager pm = pCtx.getPackageManager();
        try {
            pm.getPackageInfo(pApp.getId(), PackageManager.GET_ACTIVITIES);
            return true;
        } catch (NameNotFoundException pNameNotFoundException) {
            Log.d(AppUtils.class.getSimpleName(), "isApplicationInstalled: Package not found : " + pApp.getId());
            return false;
        }
    }

    /**
     * Launches an application using it's {@link ApplicationBO}.
     *
     * @param pCtx {@link Context} the {@link Context}.
     * @param pApp {@link ApplicationBO} the {@link ApplicationBO} to launch.
     */
    public static void launchApplication(final Context pCtx, final ApplicationBO pApp) {
        // Check for url2open
        if (TextUtils.isEmpty(pApp.getUrl2open())) {
            // No URL : launching the app using it's package name
            launchApplicationByPackageName(pCtx, pApp);
        } else {
            // Launching app using it's URL
            Intent launchInt = new Intent(pApp.getUrl2open());
            // The string is the Intent action, so some installed activity must declare that action
            // in a filter for this start to succeed.
            try {
                pCtx.startActivity(launchInt);
            } catch (ActivityNotFoundException pActivityNotFoundException) {
                Log.e(AppUtils.class.getSimpleName(), "launchApplication:  Not found for action : " + pApp.getUrl2open());
                // If no app is listening to the URL for start, trying to launch it using the package name
                launchApplicationByPackageName(pCtx, pApp);
            }
        }

    }

    /**
     * Opens an application with it's package name and category
     *
     * @param pCtx {@link Context} the {@link Context}.
     * @param pApp {@link ApplicationBO} the {@link ApplicationBO} to launch.
     */
    public static void launchApplicationByPackageName(final Context pCtx,
            final ApplicationBO pApp) {
        try {
            // getLaunchIntentForPackage returns null instead of throwing when the package is
            // missing or has no launcher activity. Throwing here sends both cases to the single
            // log in the catch.
            Intent launchInt = pCtx.getPackageManager().getLaunchIntentForPackage(pApp.getId());
            if (launchInt == null) {
                // If launch intent is null that means that the application is not available
                throw new NameNotFoundException();
            }
            launchInt.addCategory(Intent.CATEGORY_LAUNCHER);
            // Only NameNotFoundException is caught, so an ActivityNotFoundException from this call
            // reaches the caller.
            pCtx.startActivity(launchInt);
        } catch (NameNotFoundException pNameNotFoundException) {
            Log.e(AppUtils.class.getSimpleName(), "launchApplication: Package not found : " + pApp.getId(),
                    pNameNotFoundException);
        }
    }

    /**
     * Launch the PlayStore app for a specific package name.
     *
     * @param packageName the package name we want to launch the app for.
     */
    public static void launchPlayStoreForPackage(Context ctx, String packageName) {
        // Tries the web store address first, then the market scheme. If neither resolves, the
        // method returns with only a log entry.
        try {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        } catch (ActivityNotFoundException e1) {
            Log.e(AppUtils.class.getSimpleName(), "PlayStore not available");
            try {
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e2) {
                Log.e(AppUtils.class.getSimpleName(), "No available store app");
                // do nothing
            }
        }
    }

}
