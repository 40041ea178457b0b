package com.evrara.apmservices.compat_api.api_23;

import android.annotation.TargetApi;
import android.content.Context;

/**
 * Description : API compatibles à partir de la VERSION.SDK 23.<br>
 */
@TargetApi(23)
public class APMSupportAPI23 {

    // API

    /**
     * Fonction qui retourne une couleur en fonction de la version d'Android.
     * @param context Le contexte
     * @param resId L'id de la clé contenant la couleur
     * @return La couleur
     */
    public static int getColor(Context context, int resId) {
        // Context.getColor resolves the color against this context's theme.
        return context.getColor(resId);
    }

}
