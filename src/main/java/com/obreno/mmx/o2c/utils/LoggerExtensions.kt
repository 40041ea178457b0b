package com.obreno.mmx.o2c.utils

import com.peldeto.mmx.utility.logger.util.Logger

/**
 * Tag attached to every log entry from this module, alongside the caller's class.
 */
internal const val COMPONENT_NAME = "O2C"

internal fun Logger.verbose(source: Class<*>, methodName: String, message: String) =
    v(source, COMPONENT_NAME, methodName, message)

internal fun Logger.debug(source: Class<*>, methodName: String, message: String) =
    d(source, COMPONENT_NAME, methodName, message)
