/*
 * Wraps calls that need API 24: parsing HTML, reading the resources' primary locale, and getting a
 * web request's address.
 */
package com.evrara.apmservices.compat_api.api_24;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.webkit.WebResourceRequest;

import java.util.Locale;

@TargetApi(24)
public class APMSupportAPI24 {

    public static Spanned fromHtml(String txt) {
        // FROM_HTML_MODE_LEGACY keeps the block spacing of the older single-argument fromHtml.
        return Html.fromHtml(txt, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * The first locale of the configuration's list, the one the resources are resolved with.
     */
    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public static Uri getUrl(WebResourceRequest request) {
        return request.getUrl();
    }
}
