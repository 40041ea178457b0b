package com.evrara.apmservices.compat_api.api_9;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Description : API compatibles à partir de la VERSION.SDK 9.<br>
 */
@TargetApi(9)
public class APMSupportAPI9 {

    // API

    /**
     * Fonction qui applique la propriété "OverScrollModeNever" d'une vue.
     * @param view La vue
     */
    public static void setOverScrollModeNever(View view) {
        // Removes the overscroll glow when the user drags past the content edges.
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

}
