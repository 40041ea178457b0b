package com.obreno.cd2.careasyapps.endpoints;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * CEABLEEndpoint is an endpoint that also holds the information of its BLE device.
 */
public class CEABLEEndpoint extends CEAEndpoint {
    /**
     * Stays null until setDeviceInfo is called, so getDeviceInfo can return null.
     */
    private HashMap<String,Object> deviceInfo;

    public CEABLEEndpoint(URI endpointURI) {
        super(endpointURI);
    }

    public Map<String, Object> getDeviceInfo() {
        // Returns the stored map itself, so callers' changes show up here.
        return deviceInfo;
    }

    // Stores a copy of the given map
    public void setDeviceInfo(Map<String, Object> deviceInfo) {
        // Copies the entries, so later changes to the caller's map do not affect this endpoint. A
        // null map throws NullPointerException.
        this.deviceInfo = new HashMap<>(deviceInfo);
    }
}
