package com.peldeto.location.interfaces.service;

import com.peldeto.carprotocol.bta.service.LocationBO;

/**
 * Told the current position once it is retrieved (null if none could be).
 */
public interface LocationUpdatedListener {

    void onCurrentLocationRetrieved(LocationBO position);
}
