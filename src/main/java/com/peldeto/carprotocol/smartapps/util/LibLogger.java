/*
 * Hands out one lazily created logger, tagged "SmartAppsLib", shared by every caller. Both
 * accessors return that same instance; getOnServer also switches server logging on for it.
 */
package com.peldeto.carprotocol.smartapps.util;

import android.content.Context;

import com.peldeto.mmx.loginfo.util.Logger;

/**
 * Class specific logger for smart lib. 
 *
 */
public final class LibLogger extends Logger {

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

        // The flag is set on the shared instance and get never resets it, so later get callers
        // inherit server logging too.
        sInstance.setLogOnServer(true);

        return sInstance;
    }

    /**
     * Overridden as a no-op, so calls made through this logger show nothing.
     */
    @Override
    public void debugNotification(Context context, String aLog, String issuer, int idOfNotif) {
        // debug notifications are disabled for this library
    }

    @Override
    public void setLogOnServer(boolean enable) {
        super.setLogOnServer(enable);
    }

}
