/*
 * Reports whether the device has an active network that is connected or connecting, using the
 * system ConnectivityManager.
 */
package com.obreno.mmx.authent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class Connectivity
{
    private Connectivity()
    {

    }

    public static boolean isOnline(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (cm != null)
        {
            netInfo = cm.getActiveNetworkInfo();
        }
        // A missing ConnectivityManager and the lack of any active network both count as offline.
        if (netInfo == null)
        {
            return false;
        }
        return netInfo.isConnectedOrConnecting();
    }
}
