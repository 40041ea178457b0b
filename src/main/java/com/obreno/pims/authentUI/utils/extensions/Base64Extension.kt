package com.obreno.pims.authentUI.utils.extensions

import android.util.Base64
import java.nio.charset.Charset

/**
 * Convert a string into byteArray using the UTF-8 charset.
 * Then, convert it into a byteArray and Base64 encode the result using the NO_WRAP flag.
 * Finally, append Basic to the result and return it.
 * @receiver String
 * @return String
 */
fun String.toAuthHeader(): String {
    // NO_WRAP keeps the value on one line; the default flags insert line breaks, which a header
    // value cannot carry.
    return "Basic ${Base64.encodeToString(this.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)}"
}

/**
 * Split the string with the dot and get the second element.
 * Decode the result in base64 using the NO_WRAP | NO_PADDING | URL_SAFE flags
 * and build a string with the default charset.
 * @receiver String
 * @return decoded string or null in case of exception
 */
fun String.decode(): String? {
    return try {
        // Only the middle segment of a dot-separated token is decoded. A string with no dot throws
        // here and ends up as null.
        val decodedString = this.split(".")[1]
        String(
            Base64.decode(
                decodedString,
                Base64.NO_WRAP or Base64.NO_PADDING or Base64.URL_SAFE
            ),
            Charset.defaultCharset()
        )
    } catch (e: Exception) {
        error("decoded", e)
        null
    }
}
