package com.evrara.apmservices.compat_api.api_5;

import android.annotation.TargetApi;
import android.app.Activity;

/**
 * Description : API compatibles à partir de la VERSION.SDK 5.<br>
 */
@TargetApi(5)
public class APMSupportAPI5 {

    // API

    /**
     * Fonction qui applique des transitions entre une activité A et une activité B.
     * @param activity L'activité
     * @param inAnimationId L'animation d'ouverture de l'activité B
     * @param outAnimationId L'animation de fermeture de l'activité A
     */
    public static void overridePendingTransition(Activity activity, int inAnimationId, int outAnimationId) {
        // The transition only takes effect when called right after startActivity or finish.
        activity.overridePendingTransition(inAnimationId, outAnimationId);
    }

}
