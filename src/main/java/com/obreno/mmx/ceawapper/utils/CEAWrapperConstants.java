/*
 * Shared key strings and int result codes for the CEA wrapper. The numbers sit in HTTP status
 * ranges, but several meanings differ from HTTP: 402 is integrity and 505 is connection lost.
 * Match on the constant, not on the HTTP meaning of the number.
 */
package com.obreno.mmx.ceawapper.utils;

/**
 * @brief Class for general constants
 */
public class CEAWrapperConstants {

    /**
     * These three are key names for looking up entries, not values to compare against.
     */
    public static final String END_POINT_URI_VALUE = "EndpointURI";
    public static final String JSON_KEY_APPLICATIVE_ERROR_CODE = "ApplicativeErrorCode";
    public static final String JSON_KEY_ERROR = "Error";

    public final static String DEVICE_IS_DOOR_LOCKED = "DEVICE_IS_DOOR_LOCKED";

    public final static String DEVICE_BACK_LEFT_DOOR_OPENED = "DEVICE_BACK_LEFT_DOOR_OPENED";

    public final static String DEVICE_BACK_RIGHT_DOOR_OPENED = "DEVICE_BACK_RIGHT_DOOR_OPENED";

    public final static String DEVICE_DRIVER_DOOR_OPENED = "DEVICE_DRIVER_DOOR_OPENED";

    public final static String DEVICE_PASSENGER_DOOR_OPENED = "DEVICE_PASSENGER_DOOR_OPENED";

    public final static String DEVICE_TRUNK_LOCKED = "DEVICE_TRUNK_LOCKED";

    public final static String DEVICE_UIN = "DEVICE_UIN";

    public final static String DEVICE_IS_APC_ON = "DEVICE_IS_APC_ON";

    /**
     * Unlike its neighbours, this value is not the constant's own name, so lookups must use
     * "RSSI".
     */
    public final static String DEVICE_RSSI = "RSSI";

    public final static String DEVICE_SELECTIVITY_CONDUCTOR_ON = "DEVICE_SELECTIVITY_CONDUCTOR_ON";

    /**
     * Success shares the int space with the error codes below, so a code of 200 means the call did
     * not fail.
     */
    public static final int SUCCESS_ERROR_CODE = 200;
    public static final int INTEGRITY_ERROR_CODE = 402;
    public static final int UNAUTH_ERROR_CODE = 401;
    public static final int FORBIDDEN_ERROR_CODE = 403;
    public static final int BAD_REQUEST_ERROR_CODE = 400;
    public static final int TIME_OUT_ERROR_CODE = 408;
    /**
     * 307 is a redirect, not a failure, despite the suffix.
     */
    public static final int TEMPORARY_REDIRECT_ERROR_CODE = 307;
    public static final int CONNECTION_LOST_ERROR_CODE = 505;
    public static final int PROBLEMS_ACCESING_LOG_ERROR_CODE = 511;
    public static final int EXPIRED_ERROR_CODE = 406;
    public static final int CONFLICT_ERROR_CODE = 409;
    public static final int INVALID_TOKEN_ERROR_CODE = 407;
    public static final int NOT_FOUND_ERROR_CODE = 404;
    public static final int SERVICE_UNAVAILABLE_ERROR_CODE = 503;
    public static final int NOT_IMPLEMENTED_ERROR_CODE = 501;
    /**
     * Expiry states use 510 and 512 to 515, since 511 is log access. Missing-certificate states
     * use 520 to 525. The constants are not declared in numeric order, so check the whole list for
     * clashes before adding a code.
     */
    public static final int IC_CERTIFICATES_EXPIRED_ERROR_CODE = 513;
    public static final int OWN_CERTIFICATES_EXPIRED_ERROR_CODE = 512;
    public static final int EXPECTATION_FAILED_ERROR_CODE = 417;
    public static final int TWO_CERTIFICATES_EXPIRED_ERROR_CODE = 510;
    /**
     * Constants.ERROR_TIMEOUT in the basicauthcvs package also uses 504, with another meaning, so
     * codes from the two packages cannot be mixed.
     */
    public static final int OUT_OF_CHANNEL_ERROR_CODE = 504;
    public static final int ROOT_CRLCERTIFICATES_MISSING_ERROR_CODE = 524;
    public static final int TOO_MANY_REQUESTS_ERROR_CODE = 429;
    public static final int TOO_MANY_UI_REQUESTS_ERROR_CODE = 430;
    public static final int OWN_CERTIFICATES_MISSING_ERROR_CODE = 521;
    public static final int CRL_TWO_CERTIFICATES_MISSING_ERROR_CODE = 520;
    public static final int IC_CRL_CERTIFICATES_MISSING_ERROR_CODE = 523;
    public static final int IC_CRL_EXPIRED_ERROR_CODE = 514;
    public static final int IC_CERTIFICATES_MISSING_ERROR_CODE = 522;
    public static final int DISMISSED_USER_ERROR_CODE = 410;
    public static final int EC_CERTIFICATES_MISSING_ERROR_CODE = 525;
    public static final int ROOT_CRL_EXPIRED_ERROR_CODE = 515;
    public static final int UNPROCESSABLE_ENTITY_ERROR_CODE = 422;


    /**
     * Private so that the class only holds constants and is never instantiated.
     */
    private CEAWrapperConstants() {

    }
}
