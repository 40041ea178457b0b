package com.obreno.mmx.basicauthcvs;

public final class Constants {

    /**
     * Library name for logs
     */
    public static final String LOOGER_LIB_NAME = "BasicAuthCVS";

    public static final String PATH = "/am";

    /**
     * -100, 701 and 702 lie outside the HTTP status range. The other codes reuse HTTP status
     * numbers.
     */
    public static final int ERROR_OTHERPROBLEM = -100;
    public static final int ERROR_TIMEOUT = 504;
    public static final int ERROR_NETWORK_PROBLEM = 450;

    /**
     * No token found in local storage.
     */
    public static final int ERROR_NO_TOKEN_FOUND_IN_LOCAL = 701;
    public static final String sERROR_NO_TOKEN_FOUND_IN_LOCAL = "NO TOKEN FOUND IN LOCAL";

    public static final int ERROR_NEED_BASIC_TOKEN_CVS = 404;

    public static final int ERROR_UNAUTHORIZED = 401;

    /**
     * Token expired from local. We cannot login because the tokens are already expired and the refresh failed.
     */
    public static final int ERROR_TOKEN_EXPIRED_AND_REFRESTOKEN_FAILED = 702;
    public static final String sERROR_TOKEN_EXPIRED_AND_REFRESTOKEN_FAILED = "TOKEN EXPIRED AND REFRESH TOKEN FAILED";

    // Time Constants
    public static final int DAYS_BY_WEEK = 7;
    /**
     * Multiplied together these give milliseconds. One day is 24*60*60*1000 = 86,400,000 and one
     * week is 604,800,000, so both still fit in an int.
     */
    public static final int HOURS_BY_DAY = 24;
    public static final int MIN_BY_HOURS = 60;
    public static final int SEC_BY_MIN = 60;
    public static final int MS_BY_SEC = 1000;

    private Constants() {
    }
}
