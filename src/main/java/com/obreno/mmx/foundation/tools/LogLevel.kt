package com.obreno.mmx.foundation.tools

/**
 * How much the logger writes, from everything (High) to nothing (None).
 */
enum class LogLevel {
    High,
    Medium,
    Low,
    None
}
