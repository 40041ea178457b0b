/*
 * Sends strong auth log lines to Android Log under one tag; verbose and debug trim the space left
 * by an empty message, and warning appends the SAError.
 */
package com.peldeto.mmx.authentication.strongauth.utils.extensions

import android.util.Log
import com.peldeto.mmx.authentication.strongauth.enums.SAError

private const val TAG = "StrongAuth"

fun verbose(functionName: String, message: String = "") {
    Log.v(TAG, "$functionName $message".trim())
}

fun debug(functionName: String, message: String = "") {
    Log.d(TAG, "$functionName $message".trim())
}

fun warning(functionName: String, error: SAError) {
    Log.w(TAG, "$functionName $error")
}
