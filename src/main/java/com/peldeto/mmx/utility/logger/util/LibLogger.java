package com.peldeto.mmx.utility.logger.util;

/**
 * Logger of the logger library itself, for the helpers that log under its name.
 */
public final class LibLogger extends Logger {

    private static LibLogger sInstance;

    private LibLogger() {
        super("LoggerLib");
    }

    public static synchronized LibLogger get() {
        if (sInstance == null) {
            sInstance = new LibLogger();
        }
        return sInstance;
    }
}
