/*
 * Sends core log messages to the shared Logger, tagged with the component name and the logging
 * object's class. When no logger can be obtained, the message is dropped without error.
 */
package com.obreno.pims.core.tools.extensions

import com.peldeto.mmx.utility.logger.util.Logger

const val COMPONENT_NAME = "PIMSCore"

/**
 * javaClass is the receiver's runtime class, so each message is filed under the class of the
 * object that logged it.
 */
fun <T : Any> T.verbose(method: String, message: String = "") {
    getLogger()?.v(javaClass, COMPONENT_NAME, method, message)
}

fun <T : Any> T.warning(method: String, message: String) {
    getLogger()?.w(javaClass, COMPONENT_NAME, method, message)
}

fun <T : Any> T.debug(method: String, message: String) {
    getLogger()?.d(javaClass, COMPONENT_NAME, method, message)
}

fun <T : Any> T.error(method: String, message: String) {
    getLogger()?.e(javaClass, COMPONENT_NAME, method, message)
}

fun <T : Any> T.error(method: String, error: Throwable) {
    getLogger()?.e(javaClass, COMPONENT_NAME, method, error.localizedMessage, error)
}

/**
 * Forms that name the logging object as first argument, as the providers call them.
 */
@JvmName("verboseFrom")
fun verbose(source: Any, method: String, message: String = "") = source.verbose(method, message)

/**
 * The JvmName keeps this form from clashing with the extension above, which compiles to the same
 * static signature once T is erased.
 */
@JvmName("warningFrom")
fun warning(source: Any, method: String, message: String) = source.warning(method, message)

@JvmName("debugFrom")
fun debug(source: Any, method: String, message: String) = source.debug(method, message)

/**
 * Any exception from Logger.get becomes null, which turns every logging call here into a no-op.
 */
private fun getLogger(): Logger? = try {
     Logger.get()
} catch (ignored: Exception) {
    null
}
