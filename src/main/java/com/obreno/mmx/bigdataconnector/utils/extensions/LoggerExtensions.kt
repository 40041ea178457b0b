package com.obreno.mmx.bigdataconnector.utils.extensions

import com.obreno.mmx.bigdataconnector.models.BDCError
import com.peldeto.mmx.utility.logger.util.Logger

/**
 * Writes a "verbose" log.
 */
internal fun <T : Any> T.verbose(methodName: String, message: String = "") {

    // The logger is fetched on every call, so one set up later is still used. The runtime class of
    // the receiver and the fixed "BDCConnector" tag identify each entry.
    val logger = getLogger()
    logger?.v(this::class.java, "BDCConnector", methodName, message)
}

/**
 * Writes an "info" log.
 */
internal fun <T : Any> T.info(methodName: String, message: String = "") {

    val logger = getLogger()
    logger?.i(this::class.java, "BDCConnector", methodName, message)
}

/**
 * Writes an "error" log.
 */
internal fun <T : Any> T.error(methodName: String, message: String = "") {

    val logger = getLogger()
    logger?.e(this::class.java, "BDCConnector", methodName, message)
}

/**
 * Writes an "error" log.
 */
internal fun <T : Any> T.error(methodName: String, message: String, exception: Throwable) {

    val logger = getLogger()
    logger?.e(this::class.java, "BDCConnector", methodName, message, exception)
}

/**
 * Writes an "error" log.
 */
internal fun <T : Any> T.error(methodName: String, error: BDCError) {

    val logger = getLogger()
    logger?.e(this::class.java, "BDCConnector", methodName, error.toString())
}

/**
 * Writes a "warning" log.
 */
internal fun <T : Any> T.warning(methodName: String, error: BDCError) {

    val logger = getLogger()
    logger?.w(this::class.java, "BDCConnector", methodName, error.toString())
}

/**
 * Writes a "warning" log.
 */
internal fun <T : Any> T.warning(methodName: String, error: String) {

    val logger = getLogger()
    logger?.w(this::class.java, "BDCConnector", methodName, error)
}

/**
 * Writes a "debug" log.
 */
internal fun <T : Any> T.debug(methodName: String, message: String = "") {

    val logger = getLogger()
    logger?.d(this::class.java, "BDCConnector", methodName, message)
}

/**
 * Returns the [Logger] instance if it exists, null otherwise.
 */
private fun getLogger(): Logger? {

    // Any exception from Logger.get() becomes null, so every log call is skipped instead of
    // failing its caller.
    return try {
        Logger.get()
    } catch (e: Exception) {
        null
    }
}
