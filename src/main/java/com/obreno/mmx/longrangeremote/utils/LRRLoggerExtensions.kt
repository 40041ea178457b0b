/*
 * Adds logging helpers to any non-null type, each forwarding to a shared logger with the
 * receiver's runtime class, the fixed tag "LongRangeRemote" and the given method name. Errors and
 * warnings take either a plain message or an LRRError logged through its toString, and one error
 * overload also passes an Exception along. Every call fetches the logger afresh, and if fetching
 * it throws, the call logs nothing instead of failing the caller.
 */
package com.obreno.mmx.longrangeremote.utils

import com.obreno.mmx.longrangeremote.util.LRRError
import com.peldeto.mmx.utility.logger.util.Logger

// -------- VERBOSE --------

internal fun <T:Any> T.verbose(methodName: String, message: String = "") {
    getLogger()?.v(
            this.javaClass,
            "LongRangeRemote",
            methodName,
            message)
}

// -------- INFO --------

internal fun <T:Any> T.info(methodName: String, message: String = "") {
    getLogger()?.i(
            this.javaClass,
            "LongRangeRemote",
            methodName,
            message)
}

// -------- ERROR --------

internal fun <T:Any> T.error(methodName: String, message: String = "") {
    getLogger()?.e(
            this.javaClass,
            "LongRangeRemote",
            methodName,
            message)
}

internal fun <T:Any> T.error(methodName: String, error: LRRError) {
    getLogger()?.e(
            this.javaClass,
            "LongRangeRemote",
            methodName,
            error.toString())
}

internal fun <T:Any> T.error(methodName: String, message: String, error: Exception) {
    getLogger()?.e(
            this.javaClass,
            "LongRangeRemote",
            methodName,
            message,
            error)
}

// -------- WARNING --------

internal fun <T:Any> T.warning(methodName: String, error: LRRError) {
    getLogger()?.w(
            this.javaClass,
            "LongRangeRemote",
            methodName,
            error.toString())
}

internal fun <T:Any> T.warning(methodName: String, error: String) {
    getLogger()?.w(
            this.javaClass,
            "LongRangeRemote",
            methodName,
            error)
}

// -------- DEBUG --------

internal fun <T:Any> T.debug(methodName: String, message: String = "") {
    getLogger()?.d(
            this.javaClass,
            "LongRangeRemote",
            methodName,
            message)
}

// -------- GETTER --------

private fun getLogger(): Logger? {
    // Any Exception from Logger.get becomes null here, so each helper's safe call is skipped
    // rather than throwing.
    return try {
        Logger.get()
    } catch (e: Exception) {
        null
    }
}
