/*
 * Shared string constants for the internet handler: the logger tag, the broadcast action sent when
 * connectivity returns, and the base URL that gets pinged.
 */
package com.obreno.mmx.internethandler.util;

/**
 * Constants
 *
 * @version 1.0.5
 */
public final class Constants {

    public static final String LOOGER_LIB_NAME = "InternetHandler";

    /**
     * Notification
     */
    public static final String NOTIFICATION_MMX_INTERNET_COMEBACK = "MMXINTERNETCOMEBACK";

    /**
     * Google host url
     */
    public static final String URL = "https://www.google.com";

    /**
     * Private constructor
     */
    private Constants() {}
}
