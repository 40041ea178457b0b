package com.peldeto.location.interfaces.service;

import android.content.Context;

import com.peldeto.carprotocol.bta.service.LocationBO;

/**
 * A source of vehicle positions (smartphone, SmartApps, BTA): the position saved for a VIN, its
 * destination, and the saving of new positions.
 */
public interface LocationInterfaceService {

    LocationBO getSavedLocation(String vin, boolean realTime);

    LocationBO getDestination(String vin);

    void setForceReload(boolean forceReload);

    /**
     * save the current position; it is given to the listener when known.
     */
    LocationBO saveLocalisation(String vin, Context currentContext, LocationUpdatedListener listener);

    void saveLocalisation(String vin, Context context, LocationBO location);

    void deleteLocalisation(String vin, LocationBO location);
}
