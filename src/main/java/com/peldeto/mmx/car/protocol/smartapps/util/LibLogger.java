/*
 * Keeps one shared logger tagged "SmartAppsLib"; both getters create it on first use and then
 * return that same object.
 */
package com.peldeto.mmx.car.protocol.smartapps.util;

import com.peldeto.mmx.utility.logger.util.Logger;

public class LibLogger extends Logger {

    private static LibLogger sInstance;

    private LibLogger() {
        super("SmartAppsLib");
    }

    public static LibLogger get() {
        if (sInstance == null) {
            sInstance = new LibLogger();
        }
        return sInstance;
    }

    public static LibLogger getOnServer() {
        if (sInstance == null) {
            sInstance = new LibLogger();
        }
        // The flag is set on the shared instance, so later get() callers receive it too; nothing
        // here resets it.
        sInstance.setLogOnServer(true);
        return sInstance;
    }
}
