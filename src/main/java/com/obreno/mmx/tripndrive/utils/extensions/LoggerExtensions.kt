/*
 * Logging helpers callable on any object: each call tags the message with the receiver's class,
 * the fixed component name and the given method name, then hands it to the shared Logger. Every
 * helper goes through getLogger and uses a safe call, so when it returns null the message is
 * dropped without error. PIMSError overloads log the error's toString().
 */
package com.obreno.mmx.tripndrive.utils.extensions

import com.obreno.mmx.foundation.monitoring.PIMSError
import com.peldeto.mmx.utility.logger.util.Logger

/**
 * Passed as the component tag on every log call in this file.
 */
const val COMPONENT_NAME = "TRIP_AND_DRIVE"

fun <T : Any> T.verbose(methodName: String, message: String = "") {
	getLogger()?.v(this.javaClass, COMPONENT_NAME, methodName, message)
}

fun <T : Any> T.info(methodName: String, message: String = "") {
	getLogger()?.i(this.javaClass, COMPONENT_NAME, methodName, message)
}

fun <T : Any> T.error(methodName: String, message: String = "") {
	getLogger()?.e(this.javaClass, COMPONENT_NAME, methodName, message)
}

fun <T : Any> T.error(methodName: String, error: PIMSError) {
	getLogger()?.e(this.javaClass, COMPONENT_NAME, methodName, error.toString())
}

/**
 * Only overload that forwards the Throwable itself rather than text.
 */
fun <T : Any> T.error(methodName: String, message: String, error: Throwable) {
	getLogger()?.e(this.javaClass, COMPONENT_NAME, methodName, message, error)
}

fun <T : Any> T.warning(methodName: String, error: PIMSError) {
	getLogger()?.w(this.javaClass, COMPONENT_NAME, methodName, error.toString())
}

fun <T : Any> T.warning(methodName: String, error: String) {
	getLogger()?.w(this.javaClass, COMPONENT_NAME, methodName, error)
}

fun <T : Any> T.debug(methodName: String, message: String = "") {
	getLogger()?.d(this.javaClass, COMPONENT_NAME, methodName, message)
}

// The logger may not be initialised yet; logging is skipped in that case
private fun getLogger(): Logger? {
	return try {
		// Any Exception thrown here, not only a missing setup, turns every helper into a no-op.
		Logger.get()
	}
	catch (ex: Exception) {
		null
	}
}
