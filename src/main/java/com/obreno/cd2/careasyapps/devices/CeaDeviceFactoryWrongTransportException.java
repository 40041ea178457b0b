package com.obreno.cd2.careasyapps.devices;

/** The factory was asked for an operation its transport does not offer. */
public class CeaDeviceFactoryWrongTransportException extends Exception {
    public CeaDeviceFactoryWrongTransportException(String message) {
        super(message);
    }
}
