/*
 * Sets up the shared logging library from the app's own log level. configure installs a message
 * formatter, maps the level to the library's level and sets it globally. It then turns file and
 * console output off for NONE, or on for any other level. The logger is fetched again from the
 * context on each access and counts as absent if fetching throws, so the output toggles are then
 * skipped.
 */
package com.obreno.pims.core.managers

import android.annotation.SuppressLint
import android.content.Context
import com.obreno.pims.core.model.config.LogLevel
import com.peldeto.mmx.utility.logger.messageformatter.MessageFormatterInterface
import com.peldeto.mmx.utility.logger.util.LogConfig
import com.peldeto.mmx.utility.logger.util.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.peldeto.mmx.utility.logger.util.LogLevel as MMXLogLevel

internal class LoggerProvider(private val context: Context) {

    private val logger: Logger?
        get() {
            return try {
                Logger.get(context)
            } catch (e:Exception) { null }
        }

    fun configure(level: LogLevel?) {
        // A null level leaves the formatter, the level and the outputs unchanged.
        if (level == null) return

        // Override message format
        val formatter: MessageFormatterInterface = object : MessageFormatterInterface {
            @SuppressLint("SimpleDateFormat")
            override fun formatMessage(pClass: Class<*>, mLogLibName: String, methodName: String, message: String): String {
                // Local lines read timestamp | library | class | method | message, while the
                // server form below passes the message alone.
                return "${SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.FRANCE ).format(Date())} | $mLogLibName | ${pClass.simpleName} | $methodName | $message"
            }

            override fun formatMessageForServer(pClass: Class<*>?,  mLogLibName: String,methodName: String, message: String): String {
                return message
            }
        }
        LogConfig.setMessageFormatter(formatter)

        val logLevel = when(level) {
            LogLevel.High -> MMXLogLevel.VERBOSE
            LogLevel.Medium -> MMXLogLevel.WARN
            LogLevel.Low -> MMXLogLevel.ERROR
            LogLevel.None -> MMXLogLevel.NONE
        }
        Logger.setLogLevel(logLevel)

        when(logLevel) {
            MMXLogLevel.NONE -> logger?.apply {
                disableFileLog()
                disableConsoleLog()
            }
            else -> logger?.apply {
                enableConsoleLog()
                enableFileLog()
            }
        }
    }
}
