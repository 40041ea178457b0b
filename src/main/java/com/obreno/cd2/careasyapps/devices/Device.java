package com.obreno.cd2.careasyapps.devices;

import com.obreno.cd2.careasyapps.CeaConnection;

import java.net.URI;

/**
 * Any device reached through a {@link CeaConnection} (CEA devices and Altran devices). The
 * device registry keys devices by their connection's URI.
 */
public abstract class Device {

    /**
     * Connection this device talks through; set by the subclass constructor.
     */
    protected CeaConnection ceaConnection;

    public CeaConnection getCeaConnection() {
        return ceaConnection;
    }

    /**
     * @return URI of the device's endpoint, the registry key
     */
    public URI getURI() {
        return ceaConnection.getURI();
    }
}
