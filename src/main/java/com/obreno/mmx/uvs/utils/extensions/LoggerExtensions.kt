/*
 * Logging helpers for the steps component. The receiver forms pass the calling object, whose class
 * goes to the shared Logger together with the component name, the method name and the message.
 * Every call goes through getLogger, so nothing is logged when no Logger can be had.
 */
package com.obreno.mmx.uvs.utils.extensions

import com.obreno.mmx.uvs.model.UVSError
import com.obreno.mmx.uvs.utils.Constants.COMPONENT_NAME
import com.peldeto.mmx.utility.logger.util.Logger

// region logging function

@JvmName("verboseOf")
internal fun <T : Any> T.verbose(methodName: String, message: String = "") = verbose(this, methodName, message)

/**
 * Without JvmName, this receiver form would clash on the JVM with the top-level function of the
 * same name, since both compile to (Object, String, String).
 */
@JvmName("debugOf")
internal fun <T : Any> T.debug(methodName: String, message: String = "") = debug(this, methodName, message)

@JvmName("warningOf")
internal fun <T : Any> T.warning(methodName: String, message: String = "") = warning(this, methodName, message)

/**
 * The error is logged through its toString. No JvmName is needed because the third parameter type
 * differs.
 */
internal fun <T : Any> T.warning(methodName: String, error: UVSError) = warning(this, methodName, error.toString())

/**
 * Only the caller's class is handed to the logger, not the instance itself.
 */
internal fun verbose(caller: Any, methodName: String, message: String = "") {
    getLogger()?.v(caller.javaClass, COMPONENT_NAME, methodName, message)
}

internal fun debug(caller: Any, methodName: String, message: String = "") {
    getLogger()?.d(caller.javaClass, COMPONENT_NAME, methodName, message)
}

internal fun warning(caller: Any, methodName: String, message: String = "") {
    getLogger()?.w(caller.javaClass, COMPONENT_NAME, methodName, message)
}

/**
 * Logging never throws: with no logger available, nothing is logged.
 */
private fun getLogger(): Logger? {
    return try {
        Logger.get()
    } catch (exception: Exception) {
        null
    }
}

// endregion logging function
