package com.obreno.cd2.careasyapps.devices;

/** The build parameters do not fit the kind of device being built. */
public class CeaDeviceBuilderParametersException extends Exception {
    public CeaDeviceBuilderParametersException(String message) {
        super(message);
    }
}
