/*
 * Holds the error codes that BasicAuthManager's failure callbacks report, plus the library name it
 * logs under.
 */
package com.obreno.mmx.authentication.basicauth;

public final class Constants {
    public static final String LOOGER_LIB_NAME = "BasicAuth";
    public static final int ERROR_UNAUTHORIZED = 401;
    public static final int ERROR_NEED_BASIC_TOKEN = 404;
    public static final int ERROR_NETWORK_PROBLEM = 450;
    public static final int ERROR_TIMEOUT = 504;
    public static final int ERROR_OTHERPROBLEM = -100;

    private Constants()
    {
    }
}
