/*
 * Holds the cache file name and the default app name.
 */
package com.obreno.mmx.foundation.monitoring.logger

const val LOGGER_CONFIGURATION = "logger_configuration.txt"
const val DEFAULT_APP_NAME = "App"
