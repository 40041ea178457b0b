/*
 * Converts a logger configuration into log settings by copying its app name, app id, level,
 * new-file flag, new-file duration and maximum file count into a builder. The input is logged at
 * verbose level and the built result at debug level.
 */
package com.obreno.mmx.foundation.extensions

import com.obreno.mmx.foundation.monitoring.logger.LogSettings
import com.obreno.mmx.foundation.monitoring.logger.LoggerConfiguration
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger

/**
 * Build [LogSettings] object corresponding to given [LoggerConfiguration].
 */
@JvmSynthetic
internal fun LoggerConfiguration.asLogSettings(): LogSettings {
    PIMSLogger.v("loggerConfiguration: $this")
    val result = LogSettings.Builder()
            .appName(this.appName)
            .appId(this.appId)
            .logLevel(this.level)
            .newLogFile(this.newLogFile)
            .newLogTimeDuration(this.newLogTimeDuration)
            .maxLogFiles(this.maxLogFiles)
            .build()
    PIMSLogger.d("<-- result: $result")
    return result
}
