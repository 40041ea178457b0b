package com.obreno.mmx.foundation.monitoring

/**
 * Max log time duration
 */
const val MAX_TIME_DURATION = 1440

/**
 * Min log time duration
 */
const val MIN_TIME_DURATION = 5

/**
 * Max cached log file to keep
 */
const val MAX_CACHED_LOG_FILE = 20
