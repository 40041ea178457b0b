package com.peldeto.logger

/**
 * Controller to ease access to the logger.
 *
 *
 * To set the logger and the log level the following method should be called:
 * [configure]
 *
 *
 * Each call exposed in this Controller forwards to the configured logger.
 *
 */
object MyMLogger : ILogger
{
    /**
     * The implemented logger which should be called by this module.
     */
    private var logger: ILogger? = null

    /**
     * The current log level.
     */
    var logLevel: LogLevel = LogLevel.INFO

    /**
     * Set the implemented logger implementing [ILogger] and
     * [LogLevel].
     *
     * @param logger Logger class implementing ILogger.
     * @param logLevel Expected log level.
     * @return Current instance of Logger Manager.
     */
    fun configure(logger: ILogger, logLevel: LogLevel): MyMLogger
    {
        // This replaces any earlier logger. Calls made before the first configure reach no logger
        // and are dropped.
        this.logger = logger
        // The level is kept here, not in the wrapped logger, so every overload below filters
        // before forwarding. The wrapped logger never receives a call that fails canLog.
        this.logLevel = logLevel
        // Returning the object lets configure be chained straight into a first log call.
        return this
    }

    /**
     * Trigger log level verbose features of provided logger. Only if log level
     * is sufficient to be logged.
     *
     * @param message Message to log.
     */
    override fun v(message: String?)
    {
        // Every overload of one level tests the same LogLevel constant, and any new overload must
        // keep that pairing. The check runs even with no logger configured, and a call that passes
        // it still does nothing while logger is null.
        if (logLevel.canLog(LogLevel.VERBOSE))
        {
            // The safe call turns logging before configure into a no-op instead of a crash.
            logger?.v(message)
        }
    }

    /**
     * Trigger log level verbose features of provided logger. Only if log level
     * is sufficient to be logged.
     *
     * @param logCategory Category of the verbose message.
     * @param message Message to log.
     */
    override fun v(logCategory: LogCategory, message: String?)
    {
        // This uses the same gate as the plain verbose call, so adding a category never changes
        // whether a message gets through.
        if (logLevel.canLog(LogLevel.VERBOSE))
        {
            logger?.v(logCategory, message)
        }
    }

    /**
     * Trigger log level verbose features of provided logger. Only if log level
     * is sufficient to be logged.
     *
     * @param componentName Component name of the verbose message.
     * @param message Message to log.
     */
    override fun v(componentName: LogComponentName, message: String?)
    {
        if (logLevel.canLog(LogLevel.VERBOSE))
        {
            logger?.v(componentName, message)
        }
    }

    /**
     * Trigger log level verbose features of provided logger. Only if log level
     * is sufficient to be logged.
     *
     * @param componentName Component name of the verbose message.
     * @param logCategory Category name of the verbose message.
     * @param message Message to log.
     */
    override fun v(componentName: LogComponentName, logCategory: LogCategory, message: String?)
    {
        if (logLevel.canLog(LogLevel.VERBOSE))
        {
            // Component name and category are forwarded in the order the interface declares them.
            logger?.v(componentName, logCategory, message)
        }
    }

    /**
     * Trigger log level info features of provided logger. Only if log level is
     * sufficient to be logged.
     *
     * @param message Message to log.
     */
    override fun i(message: String?)
    {
        // Info overloads test LogLevel.INFO. Without a configure call, logLevel stays at its INFO
        // default.
        if (logLevel.canLog(LogLevel.INFO))
        {
            logger?.i(message)
        }
    }

    /**
     * Trigger log level info features of provided logger. Only if log level is
     * sufficient to be logged.
     *
     * @param logCategory Category of the info message.
     * @param message Message to log.
     */
    override fun i(logCategory: LogCategory, message: String?)
    {
        if (logLevel.canLog(LogLevel.INFO))
        {
            logger?.i(logCategory, message)
        }
    }

    /**
     * Trigger log level info features of provided logger. Only if log level is
     * sufficient to be logged.
     *
     * @param componentName Component name of the info message.
     * @param message Message to log.
     */
    override fun i(componentName: LogComponentName, message: String?)
    {
        if (logLevel.canLog(LogLevel.INFO))
        {
            logger?.i(componentName, message)
        }
    }

    /**
     * Trigger log level info features of provided logger. Only if log level is
     * sufficient to be logged.
     *
     * @param componentName Component name of the info message.
     * @param logCategory Category of the info message.
     * @param message Message to log.
     */
    override fun i(componentName: LogComponentName, logCategory: LogCategory, message: String?)
    {
        if (logLevel.canLog(LogLevel.INFO))
        {
            logger?.i(componentName, logCategory, message)
        }
    }

    /**
     * Trigger log level info features of provided logger. Only if log level is
     * sufficient to be logged.
     *
     * @param logCategory Category of the info message.
     * @param message Message to log.
     * @param logContext context of the information.
     */
    override fun i(logCategory: LogCategory, message: String?, logContext: Array<String>?)
    {
        // Both context-carrying overloads use the same INFO gate as the other info calls. The
        // context array is forwarded as given, null included.
        if (logLevel.canLog(LogLevel.INFO))
        {
            // Only info has context overloads, so context passed here reaches the wrapped logger
            // only when INFO passes.
            logger?.i(logCategory, message, logContext)
        }
    }

    /**
     * Trigger log level info features of provided logger. Only if log level is
     * sufficient to be logged.
     *
     * @param message Message to log.
     * @param logContext context of the information.
     */
    override fun i(message: String?, logContext: Array<String>?)
    {
        if (logLevel.canLog(LogLevel.INFO))
        {
            // Interpreting the context array is left entirely to the wrapped logger.
            logger?.i(message, logContext)
        }
    }

    /**
     * Trigger log level debug features of provided logger. Only if log level is
     * sufficient to be logged.
     *
     * @param message Message to log.
     */
    override fun d(message: String?)
    {
        // logLevel is read on every call, so changing it after configure takes effect on the next
        // log call.
        if (logLevel.canLog(LogLevel.DEBUG))
        {
            logger?.d(message)
        }
    }

    /**
     * Trigger log level debug features of provided logger. Only if log level is
     * sufficient to be logged.
     *
     * @param logCategory Category of the debug message.
     * @param message Message to log.
     */
    override fun d(logCategory: LogCategory, message: String?)
    {
        if (logLevel.canLog(LogLevel.DEBUG))
        {
            logger?.d(logCategory, message)
        }
    }

    /**
     * Trigger log level debug features of provided logger. Only if log level is
     * sufficient to be logged.
     *
     * @param componentName Component name of the debug message.
     * @param message Message to log.
     */
    override fun d(componentName: LogComponentName, message: String?)
    {
        if (logLevel.canLog(LogLevel.DEBUG))
        {
            logger?.d(componentName, message)
        }
    }

    /**
     * Trigger log level debug features of provided logger. Only if log level is
     * sufficient to be logged.
     *
     * @param componentName Component name of the debug message.
     * @param logCategory Category of the debug message.
     * @param message Message to log.
     */
    override fun d(componentName: LogComponentName, logCategory: LogCategory, message: String?)
    {
        if (logLevel.canLog(LogLevel.DEBUG))
        {
            logger?.d(componentName, logCategory, message)
        }
    }

    /**
     * Trigger log level warning features of provided logger. Only if log level
     * is sufficient to be logged.
     *
     * @param message Message to log.
     */
    override fun w(message: String?)
    {
        // Warning overloads test LogLevel.WARNING in the same way the other levels test theirs.
        if (logLevel.canLog(LogLevel.WARNING))
        {
            logger?.w(message)
        }
    }

    /**
     * Trigger log level warning features of provided logger. Only if log level
     * is sufficient to be logged.
     *
     * @param logCategory Category of the warning message.
     * @param message Message to log.
     */
    override fun w(logCategory: LogCategory, message: String?)
    {
        if (logLevel.canLog(LogLevel.WARNING))
        {
            logger?.w(logCategory, message)
        }
    }

    /**
     * Trigger log level warning features of provided logger. Only if log level
     * is sufficient to be logged.
     *
     * @param componentName Component name of the warning message.
     * @param message Message to log.
     */
    override fun w(componentName: LogComponentName, message: String?)
    {
        if (logLevel.canLog(LogLevel.WARNING))
        {
            logger?.w(componentName, message)
        }
    }

    /**
     * Trigger log level warning features of provided logger. Only if log level
     * is sufficient to be logged.
     *
     * @param logCategory Category of the warning message.
     * @param componentName Component name of the warning message.
     * @param message Message to log.
     */
    override fun w(componentName: LogComponentName, logCategory: LogCategory, message: String?)
    {
        if (logLevel.canLog(LogLevel.WARNING))
        {
            logger?.w(componentName, logCategory, message)
        }
    }

    /**
     * Trigger log level error features of provided logger. Only if log level is
     * sufficient to be logged.
     *
     * @param message Message to log.
     */
    override fun e(message: String?)
    {
        // Error overloads test LogLevel.ERROR. A message that passes is forwarded unchanged,
        // including a null one.
        if (logLevel.canLog(LogLevel.ERROR))
        {
            logger?.e(message)
        }
    }

    /**
     * Trigger log level error features of provided logger. Only if log level is
     * sufficient to be logged.
     *
     * @param logCategory Category of the error message.
     * @param message Message to log.
     */
    override fun e(logCategory: LogCategory, message: String?)
    {
        if (logLevel.canLog(LogLevel.ERROR))
        {
            logger?.e(logCategory, message)
        }
    }

    /**
     * Trigger log level error features of provided logger. Only if log level is
     * sufficient to be logged.
     *
     * @param componentName Component name of the error message.
     * @param message Message to log.
     */
    override fun e(componentName: LogComponentName, message: String?)
    {
        if (logLevel.canLog(LogLevel.ERROR))
        {
            logger?.e(componentName, message)
        }
    }

    /**
     * Trigger log level error features of provided logger. Only if log level is
     * sufficient to be logged.
     *
     * @param componentName Component name of the error message.
     * @param logCategory Category of the error message.
     * @param message Message to log.
     */
    override fun e(componentName: LogComponentName, logCategory: LogCategory, message: String?)
    {
        if (logLevel.canLog(LogLevel.ERROR))
        {
            logger?.e(componentName, logCategory, message)
        }
    }

    /**
     * Trigger log level error features of provided logger. Only if log level is
     * sufficient to be logged.
     *
     * @param t Exception to log.
     * @param message Message attach as summary to original exception message.
     */
    override fun e(t: Throwable?, message: String?)
    {
        // Throwable overloads share the ERROR gate with plain error messages. A null t is passed
        // on, so the wrapped logger has to accept it.
        if (logLevel.canLog(LogLevel.ERROR))
        {
            // Both t and message are forwarded as given, and combining them is left to the wrapped
            // logger.
            logger?.e(t, message)
        }
    }

    /**
     * Trigger log level error features of provided logger. Only if log level is
     * sufficient to be logged.
     *
     * @param logCategory Category of the error message.
     * @param t Exception to log.
     * @param message Message attach as summary to original exception message.
     */
    override fun e(logCategory: LogCategory, t: Throwable?, message: String?)
    {
        if (logLevel.canLog(LogLevel.ERROR))
        {
            logger?.e(logCategory, t, message)
        }
    }

    /**
     * Trigger log level error features of provided logger. Only if log level is
     * sufficient to be logged.
     *
     * @param logCategory Category of the error message.
     * @param componentName Component name of the error message.
     * @param t Exception to log.
     * @param message Message attach as summary to original exception message.
     */
    override fun e(componentName: LogComponentName, logCategory: LogCategory, t: Throwable?, message: String?)
    {
        if (logLevel.canLog(LogLevel.ERROR))
        {
            logger?.e(componentName, logCategory, t, message)
        }
    }

    /**
     * Trigger log level error features of provided logger. Only if log level is
     * sufficient to be logged.
     *
     * @param t Exception to log.
     */
    override fun e(t: Throwable?)
    {
        if (logLevel.canLog(LogLevel.ERROR))
        {
            // A null Throwable still results in a forwarded call whenever ERROR passes.
            logger?.e(t)
        }
    }

    /**
     * Trigger log level error features of provided logger. Only if log level is
     * sufficient to be logged.
     *
     * @param logCategory Category of the error message.
     * @param t Exception to log.
     */
    override fun e(logCategory: LogCategory, t: Throwable?)
    {
        if (logLevel.canLog(LogLevel.ERROR))
        {
            logger?.e(logCategory, t)
        }
    }
    /**
     * Trigger log level error features of provided logger. Only if log level is
     * sufficient to be logged.
     *
     * @param componentName Component name of the error message.
     * @param logCategory Category of the error message.
     * @param t Exception to log.
     */
    override fun e(componentName: LogComponentName, logCategory: LogCategory, t: Throwable?)
    {
        if (logLevel.canLog(LogLevel.ERROR))
        {
            logger?.e(componentName, logCategory, t)
        }
    }

    // No level check applies here, so the context is read whatever logLevel is set to.
    override fun logContext(): Array<String>?
    {
        // This returns null while no logger is configured, and also when the configured logger
        // itself has no context.
        return logger?.logContext()
    }
}
