/*
 * Builds a LogSettings from the caller's options plus the app name and package id read from
 * Context, then passes it to PIMSLogger.configure, which may throw IOException.
 */
package com.obreno.mmx.foundation.monitoring

import android.content.Context
import com.obreno.mmx.foundation.monitoring.logger.LogSettings
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import com.obreno.mmx.foundation.tools.LogLevel
import com.obreno.mmx.foundation.tools.NewLogFile
import java.io.IOException

class MonitoringManager(private val context: Context) : IMonitoringManager {

    /**
     * The defaults come from IMonitoringManager. Kotlin forbids restating them on an override, but
     * calls through this class still apply them.
     */
    @Throws(IOException::class)
    override fun configurePIMSLogger(
        logLevel: LogLevel,
        newLogFile: NewLogFile,
        newLogTimeDuration: Int?,
        maxLogFiles: Int?
    ) {
        PIMSLogger.configure(getSettings(
            logLevel = logLevel,
            newLogFile = newLogFile,
            newLogTimeDuration = newLogTimeDuration,
            maxLogFiles = maxLogFiles
        ))
    }

    /**
     * labelRes is 0 when the manifest label is a literal rather than a resource, so
     * nonLocalizedLabel is used; otherwise the label resource is resolved for the current locale.
     */
    private fun getSettings(
        logLevel: LogLevel,
        newLogFile: NewLogFile,
        newLogTimeDuration: Int?,
        maxLogFiles: Int?,
    ) = LogSettings.Builder()
        .appName(applicationName = if (context.applicationInfo.labelRes == 0) context.applicationInfo.nonLocalizedLabel.toString() else context.getString(context.applicationInfo.labelRes))
        .appId(context.packageName)
        .logLevel(logLevel)
        .newLogFile(newLogFile)
        .newLogTimeDuration(newLogTimeDuration)
        .maxLogFiles(maxLogFiles)
        .build()
}
