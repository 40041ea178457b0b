/*
 * Loads bitmaps as suspend calls through the Picasso singleton. Remote assets are looked up under
 * baseUrl/assets/<language>/, first for the device language and then for English. App icons load
 * straight from the given string, and any failure becomes null.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.utils.extensions

import android.content.Context
import android.graphics.Bitmap
import com.squareup.picasso.Picasso
import com.lantera.amimobilemodule.basics_common.commons.utils.ImageLoader
import com.lantera.amimobilemodule.basics_common.commons.utils.getAsCoroutine
import com.lantera.amimobilemodule.tool_widgetcomponents.R
import java.util.Locale

// Falls back to the English asset when the one for the device language can't be loaded
suspend fun ImageLoader.loadRemoteAsset(context: Context, assetKey: String): Bitmap? {
    // This is joined directly before "assets/", so the resource must end with a slash. For
    // example, ".../" with language "de" and key "logo.png" gives ".../assets/de/logo.png".
    val baseUrl = context.getString(R.string.bucket_base_url)
    return try {
        val language = Locale.getDefault().language
        loadByLanguage(baseUrl, assetKey, language)
    } catch (t: Throwable) {
        // A thrown error and a null bitmap both fall through to the English retry below.
        null
    } ?: run {
        // This retry has no try, so a failure here reaches the caller.
        val language = Locale.ENGLISH.language
        loadByLanguage(baseUrl, assetKey, language)
    }
}

private fun assetUrlByLanguage(baseUrl: String, asset: String, language: String) =
    "${baseUrl}assets/${language.lowercase()}/$asset"

private suspend fun loadByLanguage(baseUrl: String, asset: String, language: String) =
    Picasso.get().load(
        assetUrlByLanguage(
            baseUrl = baseUrl, asset = asset, language = language
        )
    ).getAsCoroutine()

suspend fun ImageLoader.loadAppBitmap(icon: String): Bitmap? {
    // Any Throwable from loading is swallowed and returned as null.
    return try {
        loadIcon(icon)
    } catch (t: Throwable) {
        null
    }
}

private suspend fun loadIcon(icon: String): Bitmap? =
    Picasso.get().load(icon).getAsCoroutine()
