package com.obreno.cd2.careasyapps;

/** An error of the device factory (discovering, building or discarding devices). */
public class CeaDeviceFactoryError extends CeaError {
    public CeaDeviceFactoryError(int code) {
        super(code);
    }

    public CeaDeviceFactoryError(int code, String message) {
        super(code, message);
    }
}
