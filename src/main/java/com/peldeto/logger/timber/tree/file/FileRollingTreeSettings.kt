package com.peldeto.logger.timber.tree.file

import com.peldeto.logger.timber.format.ILogFormat
import java.io.File

/**
 * File Rolling Tree settings
 * @property outputDir defines the directory where the log file(s) will be stored
 * @property appName this name will be used as prefix for the log file(s)
 * @property maxFileNumber defines how many log files to be kept alive
 * @property logFormat used format when logging a message
 */
class FileRollingTreeSettings(
    val outputDir: File,
    val appName: String,
    val maxFileNumber: Int,
    val logFormat: ILogFormat,
    val fileDateFormat: String,
    val fileExtension: String,
    val fileNamePrefix: String
)
