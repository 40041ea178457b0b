package com.obreno.cd2.careasyapps.status;

/**
 * Status codes of the CEA protocol; they follow the HTTP status codes the messages carry.
 */
public enum CEACommunicationsStatus {
    OK(200, "OK"),
    CREATED(201, "Created"),
    ACCEPTED(202, "Accepted"),
    BAD_REQ(400, "Bad request"),
    FORBIDDEN(403, "Forbidden"),
    NOT_FOUND(404, "Not found"),
    REQ_TOUT(408, "Request timeout"),
    CONFLICT(409, "Conflict"),
    GONE(410, "Gone"),
    EXP_FAILED(417, "Expectation failed"),
    LOST_CON(444, "Connection lost"),
    SDK_ERROR(500, "SDK error"),
    SERV_UNAVAIL(503, "Service unavailable");

    private final int code;
    private final String description;

    CEACommunicationsStatus(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /** The status of a code; a code the protocol does not define counts as SERV_UNAVAIL. */
    public static CEACommunicationsStatus getFromCode(int code) {
        for (CEACommunicationsStatus s : values()) {
            if (s.code == code) {
                return s;
            }
        }
        return SERV_UNAVAIL;
    }
}
