package com.peldeto.mmx.pushnotification.sender.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peldeto.mmx.utility.logger.util.LibLogger;

/**
 * Connectivity class check the connectivity device state
 */
public abstract class Connectivity {
    /**
     * The method check the current connectivity of the device
     * @param context
     * @return true if device is connected to network else false
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This returns null when no network is active. A connecting network also counts as online,
        // so true does not mean traffic can flow yet.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        boolean status = netInfo != null && netInfo.isConnectedOrConnecting();
        LibLogger.get().d(Connectivity.class, "isOnline", "status : " + status);
        return status;
    }
}
