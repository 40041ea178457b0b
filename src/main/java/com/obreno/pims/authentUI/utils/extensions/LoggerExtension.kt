/*
 * Logging helpers usable on any object. Each forwards to the shared Logger under COMPONENT_NAME,
 * with the receiver's runtime class and the calling method's name, and does nothing when no Logger
 * can be obtained.
 */
package com.obreno.pims.authentUI.utils.extensions

import android.util.Log
import com.obreno.pims.authentUI.common.errors.AuthentUIError
import com.peldeto.mmx.utility.logger.util.Logger

const val COMPONENT_NAME = "AuthenUI"

internal fun <T : Any> T.verbose(methodName: String, message: String = "") {
    logger()?.v(this::class.java, COMPONENT_NAME, methodName, message)
}

internal fun <T : Any> T.debug(methodName: String, message: String = "") {
    logger()?.d(this::class.java, COMPONENT_NAME, methodName, message)
}

internal fun <T : Any> T.warning(methodName: String, message: String) {
    logger()?.w(this::class.java, COMPONENT_NAME, methodName, message)
}

internal fun <T : Any> T.warning(methodName: String, error: AuthentUIError) {
    logger()?.w(this::class.java, COMPONENT_NAME, methodName, error.toString())
}

internal fun <T : Any> T.error(methodName: String, message: String) {
    logger()?.e(this::class.java, COMPONENT_NAME, methodName, message)
}

/**
 * The exception is logged as its full stack trace text, produced by Log.getStackTraceString.
 */
internal fun <T : Any> T.error(methodName: String, error: Exception) {
    logger()?.e(
        this::class.java,
        COMPONENT_NAME,
        methodName,
        Log.getStackTraceString(error)
    )
}

/**
 * Any exception from Logger.get is swallowed and turned into null, which makes every helper above
 * a no-op.
 */
private fun logger(): Logger? {
    return try {
        Logger.get()
    } catch (e: Exception) {
        null
    }
}
