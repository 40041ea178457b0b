package com.obreno.cd2.careasyapps.kernel.transport.bluetooth;

import java.util.UUID;

/** A thread that opens a Bluetooth RFCOMM connection on a service UUID (as server or as client). */
public abstract class ConnectionThread extends Thread {

    protected UUID mUUID;
    protected String serviceName;

    UUID getUUID() {
        return mUUID;
    }

    String getServiceName() {
        return serviceName;
    }

    /** Stops the thread and closes its socket. */
    abstract void closeConnection();
}
