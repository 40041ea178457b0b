/*
 * Process-wide logger that checks each call against its own configured level and forwards it to a
 * wrapped LoggerImpl. On first access, init reads a configuration file from the cache folder and
 * converts it to LogSettings. When no usable configuration comes back, it uses built-in defaults,
 * then configures the delegate with the logs folder. configure stores the new settings, writes
 * them back to that cache file and reconfigures the delegate, so the next init starts from them.
 * The level gates read this object's settings, so a filtered call never reaches the delegate.
 */
package com.obreno.mmx.foundation.monitoring.logger

import com.obreno.mmx.foundation.extensions.asLogSettings
import com.obreno.mmx.foundation.extensions.canLog
import com.obreno.mmx.foundation.monitoring.logger.timber.tree.PIMSTree
import com.obreno.mmx.foundation.tools.DataSerialization
import com.obreno.mmx.foundation.tools.LogLevel
import com.obreno.mmx.foundation.tools.LogType
import com.obreno.mmx.foundation.tools.NewLogFile
import java.io.File

object PIMSLogger :
    ILogger {

    /**
     * Read by every level gate; while null, the `== true` checks fail and nothing is logged.
     */
    internal var settings: LogSettings? = null
    /**
     * Null only before init finishes; every forwarding call uses safe calls, so a null delegate
     * makes them no-ops.
     */
    internal var logger: ILogger? = null

    init {
        // Cached configuration if present, otherwise the defaults
        (DataSerialization.asObject(
            LoggerConfiguration::class.java,
            readLoggerSettings()
        )
            ?.asLogSettings()
            ?: defaultLoggerSettings())
            .also {
                settings = it
                // The delegate gets the same settings object and the absolute path of the logs
                // folder from FileIO.createLogsFolder.
                logger = LoggerImpl().apply { configure(it, FileIO.createLogsFolder().absolutePath) }
            }
    }

    override fun configure(settings: LogSettings, folderPath: String?) {
        this.settings = settings

        // The settings are converted to a serialized configuration and persisted before the
        // delegate is reconfigured, so they survive into the next init.
        settings.let { LogSettings.LoggerConfigurationFactory.create(it) }
            .let { cacheLoggerSettings(it) }

        // A null folderPath falls back to the default logs folder, matching what init uses.
        logger?.configure(settings, folderPath ?: FileIO.createLogsFolder().absolutePath)
    }

    /**
     * Falls back to 20, the same count the defaults pass to maxLogFiles.
     */
    override val maxFiles: Int
        get() = logger?.maxFiles ?: 20

    override fun addLogger(tree: PIMSTree) {
        logger?.addLogger(tree)
    }

    override val allFiles: Array<File>
        get() = logger?.allFiles ?: emptyArray()

    override fun createNewFile() {
        logger?.createNewFile()
    }

    override val lastFile: File?
        get() = logger?.lastFile

    override fun v(message: String) {
        // The comparison with true treats a null settings or level as "do not log"; every level
        // method below repeats this gate with its own LogType.
        if (settings?.level?.canLog(LogType.VERBOSE) == true)
            logger?.v(message)
    }

    override fun v(t: Throwable, message: String) {
        if (settings?.level?.canLog(LogType.VERBOSE) == true)
            logger?.v(t, message)
    }

    override fun v(t: Throwable) {
        if (settings?.level?.canLog(LogType.VERBOSE) == true)
            logger?.v(t)
    }

    override fun i(message: String) {
        if (settings?.level?.canLog(LogType.INFO) == true)
            logger?.i(message)
    }

    override fun i(t: Throwable, message: String) {
        if (settings?.level?.canLog(LogType.INFO) == true)
            logger?.i(t, message)
    }

    override fun i(t: Throwable) {
        if (settings?.level?.canLog(LogType.INFO) == true)
            logger?.i(t)
    }

    override fun d(message: String) {
        if (settings?.level?.canLog(LogType.DEBUG) == true)
            logger?.d(message)
    }

    override fun d(t: Throwable, message: String) {
        if (settings?.level?.canLog(LogType.DEBUG) == true)
            logger?.d(t, message)
    }

    override fun d(t: Throwable) {
        if (settings?.level?.canLog(LogType.DEBUG) == true)
            logger?.d(t)
    }

    override fun w(message: String) {
        if (settings?.level?.canLog(LogType.WARNING) == true)
            logger?.w(message)
    }

    override fun w(t: Throwable, message: String) {
        if (settings?.level?.canLog(LogType.WARNING) == true)
            logger?.w(t, message)
    }

    override fun w(t: Throwable) {
        if (settings?.level?.canLog(LogType.WARNING) == true)
            logger?.w(t)
    }

    override fun e(message: String) {
        if (settings?.level?.canLog(LogType.ERROR) == true)
            logger?.e(message)
    }

    override fun e(t: Throwable, message: String) {
        if (settings?.level?.canLog(LogType.ERROR) == true)
            logger?.e(t, message)
    }

    override fun e(t: Throwable) {
        if (settings?.level?.canLog(LogType.ERROR) == true)
            logger?.e(t)
    }

    private fun cacheLoggerSettings(settings: String) {
        // The file is created if missing and then fully overwritten, so only the latest
        // configuration is kept.
        with(File(FileIO.cacheFolder(), LOGGER_CONFIGURATION)) {
            if (!exists()) createNewFile()
            writeText(settings)
        }
    }

    /**
     * Returns null when no cache file exists, which makes init fall through to the defaults.
     */
    private fun readLoggerSettings() =
        File(FileIO.cacheFolder(), LOGGER_CONFIGURATION).let { if(it.exists()) it.readText() else null }

    /**
     * Defaults: level High, a new file per day and at most 20 files.
     */
    private fun defaultLoggerSettings() =
        LogSettings.Builder()
            .appName(DEFAULT_APP_NAME)
            .logLevel(LogLevel.High)
            .newLogFile(NewLogFile.Day)
            .maxLogFiles(20)
            .build()



}
