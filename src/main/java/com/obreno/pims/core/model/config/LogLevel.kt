package com.obreno.pims.core.model.config

import com.obreno.pims.core.model.EnumValue

/**
 * How much PIMS logs, from everything (High) to nothing (None); monitoring "logLevel".
 */
enum class LogLevel(override val value: String) : EnumValue {
    High("high"),
    Medium("medium"),
    Low("low"),
    None("none");
}
