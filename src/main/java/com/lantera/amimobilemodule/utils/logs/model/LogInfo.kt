/*
 * Pairs a log message with optional keyed extra values, empty by default.
 */
package com.lantera.amimobilemodule.utils.logs.model

data class LogInfo(
    val logMessage: String,
    val infoMap: Map<String, Any?> = emptyMap()
)
