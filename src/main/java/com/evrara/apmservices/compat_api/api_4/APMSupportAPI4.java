package com.evrara.apmservices.compat_api.api_4;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * Description : API compatibles à partir de la VERSION.SDK 4.<br>
 */
@TargetApi(4)
public class APMSupportAPI4 {

    // API

    /**
     * Fonction qui retourne le nom du fabricant de l'appareil mobile.
     * @return Le nom du constructeur
     */
    public static String getManufacturer() {
        // Reads a static build field; no device call or permission is involved.
        return Build.MANUFACTURER;
    }

}
