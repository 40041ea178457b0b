package com.obreno.cd2.careasyapps.devices;

/** The head unit reported a device type the SDK does not know. */
public class CeaDeviceBuilderUnknownDeviceException extends Exception {
    public CeaDeviceBuilderUnknownDeviceException(String message) {
        super(message);
    }
}
