package com.peldeto.mmx.dealers.idealers.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Country and language of the device, and country of a position.
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    /**
     * @return the country of the network, else of the SIM card, else of the default locale
     */
    public static String getDeviceCountryCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            if (!TextUtils.isEmpty(manager.getNetworkCountryIso())) {
                return manager.getNetworkCountryIso().toUpperCase(Locale.US);
            }
            if (!TextUtils.isEmpty(manager.getSimCountryIso())) {
                return manager.getSimCountryIso().toUpperCase(Locale.US);
            }
        }
        return Locale.getDefault().getCountry();
    }

    /**
     * @return the language of the default locale
     */
    public static String getDeviceLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    /**
     * @return the country of the given position, or the device country when it cannot be found
     */
    public static String getCountryCode(Context context, double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty() && !TextUtils.isEmpty(addresses.get(0).getCountryCode())) {
                return addresses.get(0).getCountryCode();
            }
        } catch (IOException | IllegalArgumentException e) {
            // no geocoder answer: falls back to the device country
        }
        return getDeviceCountryCode(context);
    }
}
