/*
 * Collects logger options through a chained Builder and fixes them into a LogSettings, filling
 * each unset option with a default. Every Builder setter returns the same Builder, and build()
 * passes it to the private constructor, which reads its fields once. The companion create() copies
 * a built LogSettings into a LoggerConfiguration and serializes that with toJson.
 */
package com.obreno.mmx.foundation.monitoring.logger

import com.obreno.mmx.foundation.extensions.toJson
import com.obreno.mmx.foundation.monitoring.logger.timber.format.DefaultFormat
import com.obreno.mmx.foundation.monitoring.logger.timber.format.ILogFormat
import com.obreno.mmx.foundation.tools.LogLevel
import com.obreno.mmx.foundation.tools.NewLogFile
import kotlin.math.max
import kotlin.math.min

const val DEFAULT_PREFIX_NAME = "PIMS_Log"
class LogSettings private constructor(builder : Builder) {
    val format : ILogFormat = DefaultFormat
    val appName : String = builder.appName
    val appId : String? = builder.appId
    /**
     * A null level, whether never set or passed to logLevel, becomes LogLevel.High, and a null
     * newLogFile becomes AppLaunch in the same way.
     */
    val level : LogLevel = builder.level ?: LogLevel.High
    val newLogFile : NewLogFile =
        builder.newLogFile ?: NewLogFile.AppLaunch
    val maxLogFiles : Int = builder.maxLogFiles ?: 20
    // Minutes, kept between 5 and one day; one day when unset.
    val newLogTimeDuration : Int =
        if (builder.newLogTimeDuration == null) 24 * 60
        else min(max(5, builder.newLogTimeDuration!!), 24 * 60)

    companion object LoggerConfigurationFactory {
        // The nullable appId is sent as an empty string, while the other values are copied after
        // their defaults have been applied.
        fun create(settings : LogSettings) : String {
            return LoggerConfiguration(
                settings.appName,
                settings.appId.orEmpty(),
                settings.level,
                settings.newLogFile,
                settings.newLogTimeDuration,
                settings.maxLogFiles
            ).toJson()
        }
    }

    class Builder {
        internal var format : ILogFormat? = null
        /**
         * Unlike the other options, the name prefix is never null and stays DEFAULT_PREFIX_NAME
         * unless appName is called.
         */
        internal var appName : String = DEFAULT_PREFIX_NAME
        internal var appId : String? = null
        internal var level : LogLevel? = null
        internal var newLogFile : NewLogFile? = null
        internal var newLogTimeDuration : Int? = null
        internal var maxLogFiles : Int? = null

        fun appName(applicationName: String) = apply {
            appName = applicationName
        }

        fun logLevel(logLevel : LogLevel?) = apply {
            level = logLevel
        }

        fun newLogFile(newLogFile: NewLogFile?) = apply {
            this.newLogFile = newLogFile
        }

        @Suppress("unused")
        fun newLogTimeDuration(duration: Int?) = apply {
            newLogTimeDuration = duration
        }

        fun appId(applicationId: String) = apply {
            appId = applicationId
        }

        fun maxLogFiles(max: Int?) = apply {
            this.maxLogFiles = max
        }

        fun build() = LogSettings(this)
    }
}
