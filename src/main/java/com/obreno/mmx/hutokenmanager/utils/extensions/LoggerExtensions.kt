/*
 * Extension functions let any object log to the shared Logger at verbose, info, error, warning and
 * debug level. Most overloads tag the entry with the receiver's runtime class and the component
 * name "HUTokenManager", and the HUTError overloads log the error's toString. Each call fetches
 * the logger through getLogger, so a message is dropped when no logger is available.
 */
package com.obreno.mmx.hutokenmanager.utils.extensions

import com.obreno.mmx.hutokenmanager.manager.models.HUTError
import com.peldeto.mmx.utility.logger.util.Logger
import retrofit2.Retrofit

internal fun <T : Any> T.verbose(methodName: String, message: String = "") {
    getLogger()?.v(this::class.java, "HUTokenManager", methodName, message)
}

internal fun <T : Any> T.info(methodName: String, message: String = "") {
    getLogger()?.i(this::class.java, "HUTokenManager", methodName, message)
}

internal fun <T : Any> T.error(methodName: String, message: String = "") {
    getLogger()?.e(this::class.java, "HUTokenManager", methodName, message)
}

internal fun <T : Any> T.error(methodName: String, error: HUTError) {
    getLogger()?.e(this::class.java, "HUTokenManager", methodName, error.toString())
}

internal fun <T : Any> T.warning(methodName: String, error: HUTError) {
    getLogger()?.w(this::class.java, "HUTokenManager", methodName, error.toString())
}

internal fun <T : Any> T.warning(methodName: String, error: String) {
    getLogger()?.w(this::class.java, "HUTokenManager", methodName, error)
}

/**
 * Logs under the class and component passed in, rather than the receiver's class and the fixed
 * component name.
 */
internal fun <T : Any> T.debug(clazz: Class<Retrofit>, componentName: String, methodName: String, message: String) {
    getLogger()?.d(clazz, componentName, methodName, message)
}

internal fun <T : Any> T.debug(methodName: String, message: String) {
    getLogger()?.d(this::class.java, "HUTokenManager", methodName, message)
}

// The logger may not be initialised yet; logging is then skipped.
private fun getLogger(): Logger? = try {
    Logger.get()
} catch (e: Exception) {
    null
}
