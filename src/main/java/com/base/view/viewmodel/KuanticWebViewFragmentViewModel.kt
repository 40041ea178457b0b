/*
 * Keeps WebView cookies across sessions through SharedPreferences. saveCookies stores the cookie
 * string CookieManager holds for mWebPageUrl, and setCookiesFromPreferences splits that string on
 * ';' and sets each piece for one fixed host. Set mWebPageUrl before saving, since the lookup uses
 * it.
 */
package com.base.view.viewmodel

import android.content.SharedPreferences
import android.webkit.CookieManager

import com.base.view.activities.BaseActivityViewModel

class KuanticWebViewFragmentViewModel(
    private val defaultSharedPreferences: SharedPreferences
) : BaseActivityViewModel() {
    var mWebPageUrl = ""

    fun setCookiesFromPreferences() {
        // Null when nothing was saved, so the let block and loop are skipped.
        val cookieString = defaultSharedPreferences.getString("PREF_KUANTIC_COOKIES_", null)
        cookieString?.let {
            for (s in it.split(";".toRegex()).toTypedArray()) {
                CookieManager.getInstance().setCookie("fleet.kuantic.com/", s)
            }
        }
    }

    fun saveCookies() {
        // If no cookies exist for the URL, getCookie returns null, and putString with null removes
        // the key.
        defaultSharedPreferences.edit()
            .putString("PREF_KUANTIC_COOKIES_", CookieManager.getInstance().getCookie(mWebPageUrl))
            .apply()
    }
}
