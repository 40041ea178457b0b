/*
 * Asks Google Play services to install or update the device's security provider. Any exception is
 * caught and logged as a warning through APMServicesUtils.debugLog, so a failure never reaches the
 * caller.
 */
package com.evrara.apmservices.google;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.security.ProviderInstaller;
import com.evrara.apmservices.utils.APMServicesUtils;

public class APMGooglePlayServices
{
    public static void installProvider(Context context)
    {	
        try
        {	    	
            ProviderInstaller.installIfNeeded(context);
        }
        catch (Exception e)
        {
            APMServicesUtils.debugLog("Error when installing security provider TLS 1.1 and TLS 1.2 for Android 4.x : " + e.getLocalizedMessage(), Log.WARN, true);
        }
    }
}
