/*
 * Declares the logger setup entry point. By default it logs at High level, starts a new file at
 * each launch and uses the package maximums.
 */
package com.obreno.mmx.foundation.monitoring

import com.obreno.mmx.foundation.tools.LogLevel
import com.obreno.mmx.foundation.tools.NewLogFile
import java.io.IOException

interface IMonitoringManager {
    @Throws(IOException::class)
    fun configurePIMSLogger(
        logLevel: LogLevel = LogLevel.High,
        newLogFile: NewLogFile = NewLogFile.AppLaunch,
        newLogTimeDuration: Int? = MAX_TIME_DURATION,
        maxLogFiles: Int? = MAX_CACHED_LOG_FILE
    )
}
