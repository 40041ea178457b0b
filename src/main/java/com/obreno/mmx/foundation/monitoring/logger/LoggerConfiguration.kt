/*
 * Carries the values that LogSettings.create passes in and serializes with toJson; there its
 * nullable fields always get values, because LogSettings has already filled in the defaults.
 */
package com.obreno.mmx.foundation.monitoring.logger

import com.obreno.mmx.foundation.tools.LogLevel
import com.obreno.mmx.foundation.tools.NewLogFile

data class LoggerConfiguration(val appName : String,
                               val appId : String,
                               val level : LogLevel?,
                               val newLogFile : NewLogFile?,
                               val newLogTimeDuration : Int?,
                               val maxLogFiles : Int?)
