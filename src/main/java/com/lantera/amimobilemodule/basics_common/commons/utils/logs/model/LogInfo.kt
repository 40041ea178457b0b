/*
 * Holds one forwarded log message and its metadata map, which defaults to empty.
 */
package com.lantera.amimobilemodule.basics_common.commons.utils.logs.model

data class LogInfo(val logMessage: String, val infoMap: Map<String, Any> = emptyMap())
