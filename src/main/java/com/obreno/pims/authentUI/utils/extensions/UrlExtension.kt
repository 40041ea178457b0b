/*
 * String and Uri helpers for URLs: one accepts a string only if Android's URL check and the
 * web-URL pattern both pass, the other turns a URI query into a map of decoded keys and values.
 */
package com.obreno.pims.authentUI.utils.extensions

import android.net.Uri
import android.util.Patterns
import android.webkit.URLUtil
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URLDecoder

fun String.isValidURL(): Boolean {
    return try {
        URLUtil.isValidUrl(this) && Patterns.WEB_URL.matcher(this).matches()
    } catch (ex: MalformedURLException) {
        false
    }
}

@Throws(UnsupportedEncodingException::class)
fun Uri.asMap():Map<String,String>{
    val uri = this
    val map:MutableMap<String,String> = mutableMapOf()
    uri.query?.split("&".toRegex())?.toTypedArray()?.forEach { param ->
        val index = param.indexOf("=")
        // Parameters with no '=' are skipped, and a repeated key keeps its last value, so
        // "a=1&b&a=2" gives {a=2}.
        if (index < 0) return@forEach
        val key = URLDecoder.decode(param.substring(0, index), "UTF-8")
        val value = URLDecoder.decode(param.substring(index + 1), "UTF-8")
        map[key] = value
    }
    return map
}
