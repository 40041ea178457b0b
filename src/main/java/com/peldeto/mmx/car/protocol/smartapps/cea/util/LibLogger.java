/*
 * Provides one lazily created, shared Logger whose messages carry the SmartAppsLib prefix.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.util;

import com.peldeto.mmx.utility.logger.util.Logger;

/**
 * Les logs ont comme préfixe {@code SmartAppsLib}.
 *
 */

public class LibLogger extends Logger
{
    private static LibLogger m_instance = null;

    private LibLogger() {
        super("SmartAppsLib");
    }

    public static LibLogger get() {
        if (m_instance == null)
            m_instance = new LibLogger();

        return m_instance;
    }

    /**
     * Returns the same shared instance as get(), but each call also invokes setLogOnServer(true)
     * on it before returning.
     */
    public static LibLogger getOnServer() {
        if (m_instance == null)
            m_instance = new LibLogger();

        m_instance.setLogOnServer(true);

        return m_instance;
    }

}
