/*
 * Lists the SDK's own error conditions, each with a numeric code from 5000 upward and a readable
 * description. getFromCode turns a code back into its constant. CEAStatus uses it to describe any
 * code that is not one of the communication statuses.
 */
package com.obreno.cd2.careasyapps.status;

/**
 * Errors raised inside the SDK itself; they travel as sub-statuses of an SDK_ERROR (or GONE) status.
 */
public enum CEASDKErrors {
    /**
     * UNKNOWN is also what getFromCode returns for any code not listed here, so an unlisted code
     * gets this description.
     */
    UNKNOWN(5000, "Unknown SDK error"),
    NULL_LISTENER(5001, "Listener is null"),
    INVALID_LOCAL_URI(5002, "Invalid local URI"),
    INVALID_REMOTE_URI(5003, "Invalid remote URI"),
    COMMMANAGER_INIT_ERROR(5004, "Communication manager could not start"),
    COMMMANAGER_CONN_BROKEN(5005, "Communication manager connection broken"),
    CONN_BROKEN_HBEAT(5006, "Connection broken while sending heartbeat"),
    CONN_BROKEN_MSG(5007, "Connection broken while sending a message"),
    CONN_BROKEN_OTA(5008, "Connection broken while sending OTA data"),
    UNABLE_SEND_MSG(5009, "Unable to send message"),
    INVALID_ENV_SOF(5010, "Invalid envelope start of frame"),
    INVALID_ENV_CHKSUM(5011, "Invalid envelope checksum"),
    NO_CONV_UTF8(5012, "No UTF-8 conversion"),
    JSON_MESSAGE_ERROR(5013, "JSON message error"),
    JSON_DATAMODEL_ERROR(5014, "JSON data model error"),
    NO_DATAMODEL_OBJECT(5015, "No data model object"),
    INVALID_PRES_TYPE(5016, "Invalid presentation type"),
    INVALID_PRES_STATUS(5017, "Invalid presentation status"),
    INVALID_VALUE_LIST(5018, "Invalid value list"),
    INVALID_SESSION_CMD(5019, "Invalid session command"),
    INVALID_SESSION_ID(5020, "Invalid session id"),
    INVALID_SESSION_KEY(5021, "Invalid session key"),
    INVALID_SESSION_SRCID(5022, "Invalid session source id"),
    INVALID_SESSION_DSTID(5023, "Invalid session destination id"),
    INVALID_SESSION_TSTAMP(5024, "Invalid session timestamp"),
    LOGFILE_NOT_CREATED(5025, "Log file not created"),
    LOGFILE_NOT_FOUND(5026, "Log file not found"),
    LOGFILE_WRITE_ERROR(5027, "Log file write error");

    /**
     * The codes run consecutively from 5000 to 5027 and are unique, so the first match found by
     * the lookup is the only match.
     */
    private final int code;
    private final String description;

    CEASDKErrors(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Scans values() in order; for example, 5011 returns INVALID_ENV_CHKSUM, while 200 or 6000
     * returns UNKNOWN rather than null, so callers always get a constant.
     */
    public static CEASDKErrors getFromCode(int code) {
        for (CEASDKErrors e : values()) {
            if (e.code == code) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
