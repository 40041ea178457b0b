/*
 * Contract for requesting a vehicle's devices by its identifier string.
 */
package com.peldeto.mmx.tcu.manager.devices;

public interface IDevicesManager {
    void uinlistWithVin(String vin);
}
