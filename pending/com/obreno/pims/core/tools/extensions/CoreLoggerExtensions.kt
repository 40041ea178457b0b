package com.obreno.pims.core.tools.extensions

import com.peldeto.mmx.utility.logger.util.Logger

const val COMPONENT_NAME = "PIMSCore"

/**
 * Each helper tags the message with COMPONENT_NAME and the receiver's class, and logs nothing when
 * no Logger can be obtained.
 */
fun <T : Any> T.verbose(methodName: String, message: String = "") {
    getLogger()?.v(javaClass, COMPONENT_NAME, methodName, message)
}

fun <T : Any> T.warning(methodName: String, message: String) {
    getLogger()?.w(javaClass, COMPONENT_NAME, methodName, message)
}

fun <T : Any> T.debug(methodName: String, message: String) {
    getLogger()?.d(javaClass, COMPONENT_NAME, methodName, message)
}

fun <T : Any> T.error(methodName: String, message: String) {
    getLogger()?.e(javaClass, COMPONENT_NAME, methodName, message)
}

fun <T : Any> T.error(methodName: String, exception: Throwable) {
    getLogger()?.e(javaClass, COMPONENT_NAME, methodName, exception.localizedMessage, exception)
}

/**
 * Any Exception from Logger.get() is swallowed and turned into null, so a logging call cannot fail
 * its caller for that reason.
 */
private fun getLogger(): Logger? = try {
     Logger.get()
} catch (ignored: Exception) {
    null
}
