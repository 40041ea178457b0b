package com.obreno.mmx.adsdcommunication.utils;

import android.util.Log;

/**
 * Class for logging.
 */
public class Loggy {
    private static final boolean USE_LOGGER = false;

    /**
     * Private constructor for this class to avoid instances.
     */
    private Loggy(){
    }

    /**
     * Send a VERBOSE log message.
     *
     * @param context the calling class.
     * @param clazz the class calling the log method.
     * @param tag the message tag.
     * @param message the log message.
     */
    public static void v(Class<?> context, String clazz, String tag, String message) {
        if (USE_LOGGER) {
            Log.v(clazz, message);
        } else {
            Log.v(clazz, tag+" - "+message);
        }
    }

    /**
     * Send a VERBOSE log message and log the exception.
     *
     * @param context the calling class.
     * @param clazz the class calling the log method.
     * @param tag the message tag.
     * @param message the log message.
     * @param tr the exception thrown.
     */
    public static void v(Class<?> context, String clazz, String tag, String message, Throwable tr) {
        if (USE_LOGGER) {
            Log.v(clazz, message, tr);
        } else {
            Log.v(clazz, tag+" - "+message, tr);
        }

    }

    /**
     * Send a DEBUG log message.
     *
     * @param context the calling class.
     * @param clazz the class calling the log method.
     * @param tag the message tag.
     * @param message the log message.
     */
    public static void d(Class<?> context, String clazz, String tag, String message) {
        if (USE_LOGGER) {
            Log.d(clazz, message);
        } else {
            Log.d(clazz, tag+" - "+message);
        }
    }

    /**
     * Send a DEBUG log message and log the exception.
     *
     * @param context the calling class.
     * @param clazz the class calling the log method.
     * @param tag the message tag.
     * @param message the log message.
     * @param tr the exception thrown.
     */
    public static void d(Class<?> context, String clazz, String tag, String message, Throwable tr) {
        if (USE_LOGGER) {
            Log.d(clazz, message, tr);
        } else {
            Log.d(clazz, tag+" - "+message, tr);
        }
    }

    /**
     * Send a INFO log message.
     *
     * @param context the calling class.
     * @param clazz the class calling the log method.
     * @param tag the message tag.
     * @param message the log message.
     */
    public static void i(Class<?> context, String clazz, String tag, String message) {
        if (USE_LOGGER) {
            Log.i(clazz, message);
        } else {
            Log.i(clazz, tag+" - "+message);
        }
    }

    /**
     * Send a INFO log message and log the exception.
     *
     * @param context the calling class.
     * @param clazz the class calling the log method.
     * @param tag the message tag.
     * @param message the log message.
     * @param tr the exception thrown.
     */
    public static void i(Class<?> context, String clazz, String tag, String message, Throwable tr) {
        if (USE_LOGGER) {
            Log.i(clazz, message, tr);
        } else {
            Log.i(clazz, tag+" - "+message, tr);
        }
    }

    /**
     * Send a WARN log message.
     *
     * @param context the calling class.
     * @param clazz the class calling the log method.
     * @param tag the message tag.
     * @param message the log message.
     */
    public static void w(Class<?> context, String clazz, String tag, String message) {
        if (USE_LOGGER) {
            Log.w(clazz, message);
        } else {
            Log.w(clazz, tag+" - "+message);
        }
    }

    /**
     * Send a WARN log message.
     *
     * @param context the calling class.
     * @param clazz the class calling the log method.
     * @param tag the message tag.
     * @param tr the exception thrown.
     */
    public static void w(Class<?> context, String clazz, String tag, Throwable tr) {
        if (USE_LOGGER) {
            Log.w(clazz, tr);
        } else {
            Log.w(clazz, tr);
        }
    }

    /**
     * Send a WARN log message.
     *
     * @param context the calling class.
     * @param clazz the class calling the log method.
     * @param message the log message.
     * @param tag the message tag.
     * @param tr the exception thrown.
     */
    public static void w(Class<?> context, String clazz, String tag,String message, Throwable tr) {
        if (USE_LOGGER) {
            Log.w(clazz, message, tr);
        } else {
            Log.w(clazz, tag+" - "+message, tr);
        }
    }

    /**
     * Send a ERROR log message.
     *
     * @param context the calling class.
     * @param clazz the class calling the log method.
     * @param tag the message tag.
     * @param message the log message.
     */
    public static void e(Class<?> context, String clazz, String tag, String message) {
        if (USE_LOGGER) {
            Log.e(clazz, message);
        } else {
            Log.e(clazz, tag+" - "+message);
        }
    }

    /**
     * Send a ERROR log message and log the exception.
     *
     * @param context the calling class.
     * @param clazz the class calling the log method.
     * @param tag the message tag.
     * @param message the log message.
     * @param tr the exception thrown.
     */
    public static void e(Class<?> context, String clazz, String tag, String message, Throwable tr) {
        if (USE_LOGGER) {
            Log.e(clazz, message, tr);
        } else {
            Log.e(clazz, tag+" - "+message, tr);
        }
    }
}
