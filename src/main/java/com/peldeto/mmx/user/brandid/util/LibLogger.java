/*
 * Lazily created single Logger for this library, built with user-brandid; the private constructor
 * leaves get as the only way in.
 */
package com.peldeto.mmx.user.brandid.util;

import com.peldeto.mmx.utility.logger.util.Logger;

public class LibLogger extends Logger {

    private static LibLogger sInstance;

    private LibLogger() {
        super("user-brandid");
    }

    public static LibLogger get() {
        if (sInstance == null) {
            sInstance = new LibLogger();
        }
        return sInstance;
    }
}
