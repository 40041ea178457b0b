package com.obreno.cd2.careasyapps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Reads what the SDK log files start with: the installed application's package (name and version,
 * from its package file) and the phone it runs on.
 */
public class CarEasyAppsInfoReader {

    private final Context context;

    public CarEasyAppsInfoReader(Context context) {
        this.context = context;
    }

    public Info readDataFromFile() {
        String packageName = context.getPackageName();
        String versionName = "";
        long versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            CeaLogger.v(e, "readDataFromFile: package not found");
        }
        return new Info(String.format("Application: %s %s (%d)%nDevice: %s %s, Android %s (API %d)%n",
                packageName, versionName, versionCode, Build.MANUFACTURER, Build.MODEL,
                Build.VERSION.RELEASE, Build.VERSION.SDK_INT));
    }

    /** The information read, as the text the log files start with. */
    public static class Info {
        private final String logInfo;

        Info(String logInfo) {
            this.logInfo = logInfo;
        }

        public String getLogInfo() {
            return logInfo;
        }
    }
}
