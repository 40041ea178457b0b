package com.obreno.cd2.careasyapps.devices;

/** A device could not be built from what the head unit reported. */
public class CeaDeviceBuilderException extends Exception {
    public CeaDeviceBuilderException(String message) {
        super(message);
    }
}
