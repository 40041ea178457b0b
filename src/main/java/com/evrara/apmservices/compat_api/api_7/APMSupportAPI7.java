package com.evrara.apmservices.compat_api.api_7;

import android.annotation.TargetApi;
import android.webkit.WebSettings;

/**
 * Description : API compatibles à partir de la VERSION.SDK 7.<br>
 */
@TargetApi(7)
public class APMSupportAPI7 {

    // API

    /**
     * Fonction qui applique la propriété Dom Storage Enabled d'une WebView.
     * @param webSettings Les settings de la WebView.
     * @param enabled Un boolean.
     */
    public static void setDomStorageEnabled(WebSettings webSettings, boolean enabled) {
        // WebView leaves DOM storage off by default, so pages using localStorage need this set to
        // true.
        webSettings.setDomStorageEnabled(enabled);
    }


}
