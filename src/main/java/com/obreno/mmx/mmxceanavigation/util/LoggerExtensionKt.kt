/*
 * Logging helpers callable on any object: each looks up the shared Logger, tags the entry with the
 * receiver's runtime class and COMPONENT_NAME, and does nothing when no logger is returned. Errors
 * are written through their toString. The caller-first functions simply delegate to the receiver
 * forms.
 */
package com.obreno.mmx.mmxceanavigation.util

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.peldeto.mmx.utility.logger.util.Logger

internal fun <T : Any> T.verbose(methodName: String, message: String = "") {
    // this::class.java is the runtime class, so a subclass or companion appears under its own
    // class name.
    getLogger()?.v(this::class.java, COMPONENT_NAME, methodName, message)
}

internal fun <T : Any> T.info(methodName: String, message: String = "") {
    getLogger()?.i(this::class.java, COMPONENT_NAME, methodName, message)
}

internal fun <T : Any> T.error(methodName: String, message: String = "") {
    getLogger()?.e(this::class.java, COMPONENT_NAME, methodName, message)
}

internal fun <T : Any> T.error(
    methodName: String,
    error: MMXCEANavigationError
) {
    // The error's toString is the only text logged, so its format decides what appears in the log.
    getLogger()?.e(this::class.java, COMPONENT_NAME, methodName, error.toString())
}

internal fun <T : Any> T.warning(
    methodName: String,
    error: MMXCEANavigationError
) {
    getLogger()?.w(this::class.java, COMPONENT_NAME, methodName, error.toString())
}

internal fun <T : Any> T.warning(
    methodName: String,
    error: String
) {
    // Same warning level as the error overload, but the text is logged unchanged.
    getLogger()?.w(this::class.java, COMPONENT_NAME, methodName, error)
}

internal fun <T : Any> T.debug(methodName: String, message: String = "") {
    getLogger()?.d(this::class.java, COMPONENT_NAME, methodName, message)
}

/**
 * Forms taking the caller first, as some classes and companions call them.
 */
@JvmName("verboseFrom")
internal fun verbose(caller: Any, methodName: String, message: String = "") = caller.verbose(methodName, message)

/**
 * Without a distinct JVM name, this would compile to the same static signature as the debug
 * extension, which also takes the receiver as its first Object parameter, and the two would clash.
 */
@JvmName("debugFrom")
internal fun debug(caller: Any, methodName: String, message: String = "") = caller.debug(methodName, message)

@JvmName("warningFrom")
internal fun warning(caller: Any, methodName: String, error: MMXCEANavigationError) = caller.warning(methodName, error)

@JvmName("warningTextFrom")
internal fun warning(caller: Any, methodName: String, error: String) = caller.warning(methodName, error)

// Logger may not be initialised yet; logging is then skipped
private fun getLogger(): Logger? =
    try {
        Logger.get()
    } catch (e: Exception) {
        // Any Exception, not only a missing initialisation, silently disables logging for this
        // call.
        null
    }
