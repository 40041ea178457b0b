/*
 * Provides a single logger, tagged "HubAppStandalone", that the rest of the library reaches
 * through get().
 */
package com.peldeto.mmx.hubappstandalone.util;

import com.peldeto.mmx.utility.logger.util.Logger;

/**
 * Logger of the library
 *
 */
public final class LibLogger extends Logger {

    private static LibLogger sInstance;

    private LibLogger() {
        super("HubAppStandalone");
    }

    /**
     * @return a LibLogger instance
     */
    public static LibLogger get() {
        // Created on the first call and reused for every later call.
        if (sInstance == null) {
            sInstance = new LibLogger();
        }
        return sInstance;
    }
}
