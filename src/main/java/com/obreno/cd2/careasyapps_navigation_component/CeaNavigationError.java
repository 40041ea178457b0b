/*
 * A navigation error pairs a fixed CeaNavigationErrors type with an optional device CeaError. The
 * sub-error is attached afterwards by chaining setCeaSubError. Code and description always come
 * from the type.
 */
package com.obreno.cd2.careasyapps_navigation_component;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.colon.models.ColonError;

/**
 * An error of the navigation component, with the device's error when it comes from the device.
 */
public class CeaNavigationError {

    private final CeaNavigationErrors type;
    private CeaError subError;

    public CeaNavigationError(CeaNavigationErrors type) {
        this.type = type;
    }

    /**
     * MalformedUrl and ResolverNotFound map to their own types. Every other case, CannotResolve
     * and a null error included, becomes CANNOT_RESOLVE, because instanceof is false for null.
     */
    public static CeaNavigationError fromColonError(ColonError error) {
        if (error instanceof ColonError.MalformedUrl) {
            return new CeaNavigationError(CeaNavigationErrors.MALFORMED_URL);
        } else if (error instanceof ColonError.ResolverNotFound) {
            return new CeaNavigationError(CeaNavigationErrors.RESOLVER_NOT_FOUND);
        }
        return new CeaNavigationError(CeaNavigationErrors.CANNOT_RESOLVE);
    }

    /**
     * Returns this so the error can be built in one expression, e.g. new
     * CeaNavigationError(CEA_ERROR).setCeaSubError(e).
     */
    public CeaNavigationError setCeaSubError(CeaError subError) {
        this.subError = subError;
        return this;
    }

    public CeaNavigationErrors getType() {
        return type;
    }

    public int getCode() {
        return type.getCode();
    }

    public String getDescription() {
        return type.getDescription();
    }

    public CeaError getSubError() {
        return subError;
    }

    @Override
    public String toString() {
        // With no sub-error, BAD_FORMAT prints as "CeaNavigationError{BAD_FORMAT}".
        return "CeaNavigationError{" + type + (subError != null ? ", subError=" + subError : "") + "}";
    }
}
