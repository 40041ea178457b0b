package com.obreno.mmx.foundation.monitoring.logger

import com.obreno.mmx.foundation.monitoring.logger.timber.tree.PIMSTree
import java.io.File
import java.io.IOException

/**
 * Each level v, d, i, w, e (Verbose to Error) accepts a message, a Throwable, or both. configure
 * takes optional outputPath, defaulting to null, and may throw IOException. allFiles, lastFile and
 * createNewFile work on log files, and addLogger attaches an extra PIMSTree.
 */
interface ILogger {
    /**
     * Declared without a value, so every implementation must supply its own limit.
     */
    val maxFiles: Int

    /**
     * get logs files
     */
    val allFiles: Array<File>

    /**
     * get last log file
     */
    val lastFile: File?

    /**
     * configure logger with given Log settings
     * @param settings log settings to configure logger
     * @param outputPath log file location
     */
    @Throws(IOException::class)
    fun configure(settings: LogSettings, outputPath: String? = null)

    /**
     * log a Verbose message
     * @param message The message you would like logged.
     */
    fun v(message: String)

    /**
     * log a Verbose message
     * @param t Throwable to be log
     */
    fun v(t: Throwable)

    /**
     * log a Verbose message
     * @param t Throwable to be log
     * @param message The message you would like logged.
     */
    fun v(t: Throwable, message: String)

    /**
     * log a Debug message
     * @param message The message you would like logged.
     */
    fun d(message: String)

    /**
     * log a Debug message
     * @param t Throwable to be log
     */
    fun d(t: Throwable)

    /**
     * log a Debug message
     * @param t Throwable to be log
     * @param message The message you would like logged.
     */
    fun d(t: Throwable, message: String)

    /**
     * log an Info message
     * @param message The message you would like logged.
     */
    fun i(message: String)

    /**
     * log an Info message
     * @param t Throwable to be log
     */
    fun i(t: Throwable)

    /**
     * log an Info message
     * @param t Throwable to be log
     * @param message The message you would like logged.
     */
    fun i(t: Throwable, message: String)

    /**
     * log a Warn message
     * @param message The message you would like logged.
     */
    fun w(message: String)

    /**
     * log a Warn message
     * @param t Throwable to be log
     */
    fun w(t: Throwable)

    /**
     * log a Warn message
     * @param t Throwable to be log
     * @param message The message you would like logged.
     */
    fun w(t: Throwable, message: String)

    /**
     * log an Error message
     * @param message The message you would like logged.
     */
    fun e(message: String)

    /**
     * log an Error message
     * @param t Throwable to be log
     */
    fun e(t: Throwable)

    /**
     * log an Error message
     * @param t Throwable to be log
     * @param message The message you would like logged.
     */
    fun e(t: Throwable, message: String)

    /**
     * create new log file instance
     */
    fun createNewFile()

    /**
     * add Timber.Tree logger
     */
    fun addLogger(tree: PIMSTree)
}
