/*
 * Final class holding one Logger built with GTMLLib, created on the first get call and reused
 * afterwards, so it cannot be subclassed.
 */
package com.peldeto.mmx.utility.googletagmanager.util;

import com.peldeto.mmx.utility.logger.util.Logger;

public final class LibLogger extends Logger {

    private static LibLogger sInstance;

    private LibLogger() {
        super("GTMLLib");
    }

    public static LibLogger get() {
        if (sInstance == null) {
            sInstance = new LibLogger();
        }
        return sInstance;
    }
}
