package com.peldeto.mmx.location.smartphone.util;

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
        // Created on the first call and reused afterwards. Every caller logs under the same fixed
        // tag set in the constructor.
        if (sInstance == null) {
            sInstance = new LibLogger();
        }
        return sInstance;
    }

    /**
     * Constructor. Initialize the Logger with a specific tag.
     */
    private LibLogger() {
        super("LocalisationSmartphoneLib");
    }

}
