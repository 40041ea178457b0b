package com.obreno.cd2.careasyapps.devices;

import com.obreno.cd2.careasyapps.status.CEAStatus;

import java.util.List;

/**
 * An error told to a device callback: its code and description, with the sub-statuses of the
 * status it came from. The known errors are constants; two errors are equal when their codes are.
 */
public class CeaDeviceError {
    public static final CeaDeviceError UNKNOWN_ERROR = new CeaDeviceError(600, "Unknown error");
    public static final CeaDeviceError DEVICE_BROKEN = new CeaDeviceError(601, "Device broken");
    public static final CeaDeviceError UNKNOWN_CEA_DEVICE_WHILE_BUILDING = new CeaDeviceError(602, "Unknown CEA device while building");
    public static final CeaDeviceError ERROR_UPDATING_SESSION_PARAMETERS = new CeaDeviceError(603, "Error updating session parameters");
    public static final CeaDeviceError DEVICE_NOT_CONNECTED = new CeaDeviceError(604, "Device not connected");
    public static final CeaDeviceError CEA_SESSION_NEEDED = new CeaDeviceError(605, "CEA session needed");
    public static final CeaDeviceError REQUEST_TIMEOUT = new CeaDeviceError(408, "Request timeout");
    public static final CeaDeviceError CONNECTION_LOST = new CeaDeviceError(444, "Connection lost");

    private static final CeaDeviceError[] KNOWN = {UNKNOWN_ERROR, DEVICE_BROKEN, UNKNOWN_CEA_DEVICE_WHILE_BUILDING,
            ERROR_UPDATING_SESSION_PARAMETERS, DEVICE_NOT_CONNECTED, CEA_SESSION_NEEDED, REQUEST_TIMEOUT, CONNECTION_LOST};

    private final int errorCode;
    private final String errorDescription;
    private List<CEAStatus> substatuses;

    public CeaDeviceError(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    /** The known error of a code; a code no constant has gives an error of that code, described as unknown. */
    public static CeaDeviceError getCeaDeviceErrorFromCode(int code) {
        for (CeaDeviceError error : KNOWN) {
            if (error.errorCode == code) {
                return error;
            }
        }
        return new CeaDeviceError(code, UNKNOWN_ERROR.errorDescription);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public List<CEAStatus> getSubstatuses() {
        return substatuses;
    }

    public void setSubstatuses(List<CEAStatus> substatuses) {
        this.substatuses = substatuses;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CeaDeviceError && ((CeaDeviceError) other).errorCode == errorCode;
    }

    @Override
    public int hashCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "CeaDeviceError{" + errorCode + " " + errorDescription + "}";
    }
}
