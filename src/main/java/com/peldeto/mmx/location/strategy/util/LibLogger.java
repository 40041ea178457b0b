package com.peldeto.mmx.location.strategy.util;

import com.peldeto.mmx.utility.logger.util.Logger;

/**
 * Logger available in the library.
 */
public class LibLogger extends Logger {

    private static LibLogger sInstance;

    /**
     * Return the logger instance (singleton).
     * 
     * @return {@link LibLogger} the logger
     */
    public static LibLogger get() {
        // Built on the first call and then shared. The tag is set once by the private constructor.
        if (sInstance == null) {
            sInstance = new LibLogger();
        }
        return sInstance;
    }

    /**
     * Constructor. Initialize the Logger with a specific tag.
     */
    private LibLogger() {
        super("LocalisationStrategyLib");
    }

}
