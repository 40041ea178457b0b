package com.obreno.cd2.careasyapps.devices.Altran;

/**
 * Error reported by an {@link AltranDevice}: a code and its description.
 */
public class AltranDeviceError {
    private final int code;
    private final String message;

    public AltranDeviceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
