package com.obreno.mmx.foundation.monitoring.logger

/**
 * Log file name structure
 */
const val FILENAME_PREFIX = "PIMS_Log_Android"

/**
 * Log file extension
 */
const val FILENAME_EXTENSION = "txt"

/**
 * Log folder name
 */
const val LOGGER_FOLDER_NAME = "logs"

/**
 * Default Date format
 */
const val DEFAULT_DATE_FORMAT = "dd-MM-yyyy"

/**
 * Default DateTime format
 */
const val DEFAULT_DATE_TIME_FORMAT = "${DEFAULT_DATE_FORMAT}_HH-mm-ss"
