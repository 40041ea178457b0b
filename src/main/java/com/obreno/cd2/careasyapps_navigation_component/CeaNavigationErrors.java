/*
 * Each constant carries a fixed numeric code from 30600 to 30608 and a short description. The
 * codes are set explicitly, not taken from the ordinal, so moving a constant does not change its
 * code.
 */
package com.obreno.cd2.careasyapps_navigation_component;

/**
 * Errors of the navigation component with their codes; CEA_ERROR (30600) carries the device's error
 * as sub-error.
 */
public enum CeaNavigationErrors {
    CEA_ERROR(30600, "CEA error"),
    DEVICE_UNAVAILABLE(30601, "Device unavailable"),
    NAVIGATION_UNAVAILABLE(30602, "Navigation unavailable"),
    SESSION_NOT_OPENED(30603, "Session not opened"),
    BAD_FORMAT(30604, "Bad format"),
    INTERNAL_ERROR(30605, "Internal error"),
    MALFORMED_URL(30606, "Malformed URL"),
    RESOLVER_NOT_FOUND(30607, "Resolver not found"),
    CANNOT_RESOLVE(30608, "Cannot resolve");

    private final int code;
    private final String description;

    CeaNavigationErrors(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
