package com.obreno.mmx.foundation.tools

/**
 * When the logger starts a new log file: at each launch of the app, or on the first log of a new day.
 */
enum class NewLogFile {
    AppLaunch,
    Day
}
