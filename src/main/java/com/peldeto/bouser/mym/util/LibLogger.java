/*
 * Lazily created single logger tagged BOUserMyMarqueLib; get() builds it on the first call and
 * returns that same instance afterwards.
 */
package com.peldeto.bouser.mym.util;

import com.peldeto.mmx.utility.logger.util.Logger;

/**
 * Logger of the back-office user library.
 */
public final class LibLogger extends Logger {

    private static LibLogger sInstance;

    private LibLogger() {
        super("BOUserMyMarqueLib");
    }

    public static LibLogger get() {
        if (sInstance == null) {
            sInstance = new LibLogger();
        }
        return sInstance;
    }
}
