/*
 * Builds a Timber file-logging tree that writes DEBUG and higher messages into an "InternalLog"
 * folder under the app's external files directory, and lets an Activity open the first log file
 * through an intent from FileUtils. getLogTree creates the folder when it is missing and sets the
 * tree up with the "%g" name pattern. shareLogFile rebuilds the same path with "%g" replaced by
 * "0", so both methods depend on the same folder and name constants.
 */
package com.lantera.amimobilemodule.utils.logs

import android.app.Activity
import android.content.Context
import android.util.Log

import com.lantera.amimobilemodule.basics_common.commons.extensions.mb
import com.lantera.amimobilemodule.basics_common.commons.utils.FileUtils

import fr.bipi.tressence.file.FileLoggerTree

import java.io.File

import timber.log.Timber

object LogPersistenceUtils {
    private const val LOG_DIR_NAME = "InternalLog"
    /**
     * "1.0" has no space, so the name stays "log_sdk_version_1.0%g.log", where "%g" is the file
     * index the logger fills in.
     */
    private val LOG_FILE_NAME_INCREMENTAL =
        "log_sdk_version_${"1.0".replace(" ", "_")}%g.log"
    /**
     * Gives "log_sdk_version_1.00.log", which is the name of the file at index 0.
     */
    private val LOG_FILE_NAME_FIRST = LOG_FILE_NAME_INCREMENTAL.replaceFirst("%g", "0")

    /**
     * With a file limit of 1 and a size limit of 2 MB, only one file index is used, which is the
     * file shareLogFile opens.
     */
    fun getLogTree(context: Context): FileLoggerTree {
        // log directory - external app root
        val logDir = File(context.getExternalFilesDir(null), LOG_DIR_NAME)
        // mkdir creates only the last folder level, and its result is ignored.
        logDir.takeIf { it.exists().not() }?.mkdir()
        // Tree builder
        return FileLoggerTree.Builder()
            .withFileName(LOG_FILE_NAME_INCREMENTAL)
            .withDir(logDir)
            .withSizeLimit(2.mb)
            .withFileLimit(1)
            .withMinPriority(Log.DEBUG)
            .appendToFile(true)
            .build()
    }

    fun shareLogFile(context: Context) {
        // Any exception, for example no app able to handle the intent, is caught and only logged.
        // A Context that is not an Activity does nothing.
        runCatching {
            // The leading slash still resolves to the same folder that getLogTree writes to.
            val logDir = File(context.getExternalFilesDir(null), "/$LOG_DIR_NAME")
            val logFile = File(logDir, LOG_FILE_NAME_FIRST)
            (context as? Activity)?.apply {
                val shareIntent = FileUtils.createIntentViewForFile(
                    context,
                    logFile,
                )
                startActivity(shareIntent)
            }
        }.onFailure { Timber.d("Send log file failed :: ${it.message}") }
    }
}
