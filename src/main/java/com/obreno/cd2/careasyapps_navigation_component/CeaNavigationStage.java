/*
 * A stage of the guidance list: its address, its coordinate, and the callback of the request that
 * created it. Only the status changes after construction; it starts PENDING.
 */
package com.obreno.cd2.careasyapps_navigation_component;

/**
 * A destination of the guidance list, PENDING until the device accepts it.
 */
public class CeaNavigationStage {

    private final String address;
    private final CeaNavigationLatLong location;
    private final CeaNavigationSimpleCallback callback;
    private CeaNavigationStatus status = CeaNavigationStatus.PENDING;

    public CeaNavigationStage(String address, CeaNavigationLatLong location, CeaNavigationSimpleCallback callback) {
        this.address = address;
        this.location = location;
        this.callback = callback;
    }

    public String getAddress() {
        return address;
    }

    public CeaNavigationLatLong getLocation() {
        return location;
    }

    public CeaNavigationSimpleCallback getCallback() {
        return callback;
    }

    public CeaNavigationStatus getStatus() {
        return status;
    }

    /**
     * No transition is checked here; any CeaNavigationStatus can be set in any order, the request
     * outcomes (SENT, STORE, NOT_AVAILABLE) included.
     */
    public void setStatus(CeaNavigationStatus status) {
        this.status = status;
    }
}
