package com.obreno.mmx.longrangeremote.callbacks;

/**
 * Told when the vehicle has received a command (before its result is known).
 */
public interface LRRCommandVehicleCallback {
    void onVehicleReceiveCommand();
}
