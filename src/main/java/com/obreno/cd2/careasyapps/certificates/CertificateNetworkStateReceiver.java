/*
 * On a connectivity change, asks the certificate manager to verify its cache, but only when an
 * active network is connected or connecting.
 */
package com.obreno.cd2.careasyapps.certificates;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obreno.cd2.careasyapps.CeaLogger;

public class CertificateNetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CeaLogger.v("Network connectivity change received ");
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the absence of an active network both count as
        // disconnected, so nothing runs.
        NetworkInfo activeNetwork = (connectivityManager != null) ? connectivityManager.getActiveNetworkInfo() : null;
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (isConnected) {
            CeaCertificateManager.getInstance().verifyCertificatesCache();
        }
    }
}
