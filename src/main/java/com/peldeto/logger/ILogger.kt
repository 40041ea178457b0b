package com.peldeto.logger

/**
 * Common logger interface. The information you are going to log should not
 * impact user privacy.
 *
 * Each level is available with and without a [LogComponentName] and a
 * [LogCategory].
 */
interface ILogger
{
    /**
     * Returns the log context
     *
     * @return the current log context, or null if none is available
     */
    fun logContext(): Array<String>?

    /**
     * Logs a verbose message
     *
     * @param message Message to log
     */
    fun v(message: String?)

    /**
     * Logs a verbose message
     *
     * @param logCategory Category of the verbose message.
     * @param message Message to log
     */
    fun v(logCategory: LogCategory, message: String?)

    /**
     * Logs a verbose message
     *
     * @param componentName Component name of the verbose message.
     * @param message Message to log
     */
    fun v(componentName: LogComponentName, message: String?)

    /**
     * Logs a verbose message
     *
     * @param componentName Component name of the verbose message.
     * @param logCategory Category of the verbose message.
     * @param message Message to log
     */
    fun v(componentName: LogComponentName, logCategory: LogCategory, message: String?)

    /**
     * Logs an info message
     *
     * @param message Message to log
     */
    fun i(message: String?)

    /**
     * Logs an info message
     *
     * @param logCategory Category of the info message.
     * @param message Message to log
     */
    fun i(logCategory: LogCategory, message: String?)

    /**
     * Logs an info message
     *
     * @param componentName Component name of the info message.
     * @param message Message to log
     */
    fun i(componentName: LogComponentName, message: String?)

    /**
     * Logs an info message
     *
     * @param componentName Component name of the info message.
     * @param logCategory Category of the info message.
     * @param message Message to log
     */
    fun i(componentName: LogComponentName, logCategory: LogCategory, message: String?)

    /**
     * Logs an info message
     *
     * @param logCategory Category of the info message.
     * @param message Message to log
     * @param logContext Context of the information.
     */
    fun i(logCategory: LogCategory, message: String?, logContext: Array<String>?)

    /**
     * Logs an info message
     *
     * @param message Message to log
     * @param logContext Context of the information.
     */
    fun i(message: String?, logContext: Array<String>?)

    /**
     * Logs a debug message
     *
     * @param message Message to log
     */
    fun d(message: String?)

    /**
     * Logs a debug message
     *
     * @param logCategory Category of the debug message.
     * @param message Message to log
     */
    fun d(logCategory: LogCategory, message: String?)

    /**
     * Logs a debug message
     *
     * @param componentName Component name of the debug message.
     * @param message Message to log
     */
    fun d(componentName: LogComponentName, message: String?)

    /**
     * Logs a debug message
     *
     * @param componentName Component name of the debug message.
     * @param logCategory Category of the debug message.
     * @param message Message to log
     */
    fun d(componentName: LogComponentName, logCategory: LogCategory, message: String?)

    /**
     * Logs a warning message
     *
     * @param message Message to log
     */
    fun w(message: String?)

    /**
     * Logs a warning message
     *
     * @param logCategory Category of the warning message.
     * @param message Message to log
     */
    fun w(logCategory: LogCategory, message: String?)

    /**
     * Logs a warning message
     *
     * @param componentName Component name of the warning message.
     * @param message Message to log
     */
    fun w(componentName: LogComponentName, message: String?)

    /**
     * Logs a warning message
     *
     * @param componentName Component name of the warning message.
     * @param logCategory Category of the warning message.
     * @param message Message to log
     */
    fun w(componentName: LogComponentName, logCategory: LogCategory, message: String?)

    /**
     * Logs an error message.
     *
     * @param message Message to log
     */
    fun e(message: String?)

    /**
     * Logs an error message.
     *
     * @param logCategory Category of the error message.
     * @param message Message to log
     */
    fun e(logCategory: LogCategory, message: String?)

    /**
     * Logs an error message.
     *
     * @param componentName Component name of the error message.
     * @param message Message to log
     */
    fun e(componentName: LogComponentName, message: String?)

    /**
     * Logs an error message.
     *
     * @param componentName Component name of the error message.
     * @param logCategory Category of the error message.
     * @param message Message to log
     */
    fun e(componentName: LogComponentName, logCategory: LogCategory, message: String?)

    /**
     * Logs an exception and add context message to it.
     *
     * @param t  Exception to log
     * @param message Message to log
     */
    fun e(t: Throwable?, message: String?)

    /**
     * Logs an throwable and add context message to it.
     *
     * @param logCategory Category of the error message.
     * @param t Throwable to log
     * @param message Message to log
     */
    fun e(logCategory: LogCategory, t: Throwable?, message: String?)

    /**
     * Logs an error message.
     *
     * @param componentName Component name of the error message.
     * @param logCategory Category of the error message.
     * @param t Throwable to log
     * @param message Message to log
     */
    fun e(componentName: LogComponentName, logCategory: LogCategory, t: Throwable?, message: String?)

    /**
     * Logs an exception.
     *
     * @param t Throwable to log
     */
    fun e(t: Throwable?)

    /**
     * Logs a Throwable.
     *
     * @param logCategory Category of the error message.
     * @param t Throwable to log
     */
    fun e(logCategory: LogCategory, t: Throwable?)

    /**
     * Logs an error message.
     *
     * @param componentName Component name of the error message.
     * @param logCategory Category of the error message.
     * @param t Throwable to log
     */
    fun e(componentName: LogComponentName, logCategory: LogCategory, t: Throwable?)
}
