/*
 * Extension functions let any object log under its own class and the fixed tag "AuthentManager",
 * with one function per level: verbose, info, error, warning and debug. Every call goes through
 * getLogger, so nothing is logged while Logger.get() fails.
 */
package com.obreno.mmx.authent.util.extensions

import com.obreno.mmx.authent.AMError
import com.peldeto.mmx.utility.logger.util.Logger

internal fun <T : Any> T.verbose(methodName: String, message: String = "") {
    getLogger()?.v(this.javaClass, "AuthentManager", methodName, message)
}

internal fun <T : Any> T.info(methodName: String, message: String = "") {
    getLogger()?.i(this.javaClass, "AuthentManager", methodName, message)
}

internal fun <T : Any> T.error(methodName: String, message: String = "") {
    getLogger()?.e(this.javaClass, "AuthentManager", methodName, message)
}

/**
 * The AMError overloads log the error's toString() text in place of a free message.
 */
internal fun <T : Any> T.error(methodName: String, error: AMError) {
    getLogger()?.e(this.javaClass, "AuthentManager", methodName, error.toString())
}

internal fun <T : Any> T.warning(methodName: String, error: AMError) {
    getLogger()?.w(this.javaClass, "AuthentManager", methodName, error.toString())
}

internal fun <T : Any> T.warning(methodName: String, error: String) {
    getLogger()?.w(this.javaClass, "AuthentManager", methodName, error)
}

internal fun <T : Any> T.debug(methodName: String, message: String) {
    getLogger()?.d(this.javaClass, "AuthentManager", methodName, message)
}

// The logger may not be initialised yet; logging is skipped in that case.
private fun getLogger(): Logger? = try { Logger.get() } catch (e: Exception) { null }
