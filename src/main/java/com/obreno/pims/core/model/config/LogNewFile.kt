package com.obreno.pims.core.model.config

import com.obreno.pims.core.model.EnumValue

/**
 * When a new log file starts: at each launch, or after newLogTimeDuration minutes.
 */
enum class LogNewFile(override val value: String) : EnumValue {
    AppLaunch("appLaunch"),
    Duration("duration");
}
