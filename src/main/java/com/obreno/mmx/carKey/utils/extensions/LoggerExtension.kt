/*
 * Logging helpers that can be called on any object. Each level forwards the receiver's class, the
 * component tag, the method name and a message to the shared Logger. The Logger is looked up on
 * every call, and any exception from that lookup is swallowed, so logging does nothing when no
 * logger is available.
 */
package com.obreno.mmx.carKey.utils.extensions

import com.obreno.mmx.carKey.enums.CarKeyError
import com.peldeto.mmx.utility.logger.util.Logger

/**
 * Tag attached to every log line from this component.
 */
const val COMPONENT_NAME = "CAR_KEY"

// region logging function

internal fun <T : Any> T.verbose(methodName: String, message: String = "") {
    getLogger()?.v(this.javaClass, COMPONENT_NAME, methodName, message)
}

internal fun <T : Any> T.info(methodName: String, message: String = "") {
    getLogger()?.i(this.javaClass, COMPONENT_NAME, methodName, message)
}

internal fun <T : Any> T.error(methodName: String, message: String = "") {
    getLogger()?.e(this.javaClass, COMPONENT_NAME, methodName, message)
}

/**
 * The CarKeyError overloads log the error's toString() as the message.
 */
internal fun <T : Any> T.error(methodName: String, error: CarKeyError) {
    getLogger()?.e(this.javaClass, COMPONENT_NAME, methodName, error.toString())
}

internal fun <T : Any> T.warning(methodName: String, error: CarKeyError) {
    getLogger()?.w(this.javaClass, COMPONENT_NAME, methodName, error.toString())
}

internal fun <T : Any> T.warning(methodName: String, error: String) {
    getLogger()?.w(this.javaClass, COMPONENT_NAME, methodName, error)
}

internal fun <T : Any> T.debug(methodName: String, message: String = "") {
    getLogger()?.d(this.javaClass, COMPONENT_NAME, methodName, message)
}

private fun getLogger(): Logger? {
    return try {
        Logger.get()
    } catch (exception: Exception) {
        null
    }
}

// endregion logging function
