package com.obreno.cd2.careasyapps.devices;

/**
 * CallBack interface to manage all device's asynchronous events.
 * @param <T> device type that will be returned as a parameter in the callback {@link CeaDevice }
 */
public interface ICeaDeviceCallback<T extends CeaDevice> {
    /**
     * Notifies about a device appeared event for a previously disconnected device. This callback will not be executed
     * if the device is not notified having disappeared {@link #onDeviceDisappeared(CeaDevice, CeaDeviceDisappearedCause)} event before.
     * @param device device that has appeared
     * @param sessionStatus status of the new comm session
     */
    void onDeviceAppeared(T device, CeaDeviceAppearedSessionStatus sessionStatus);

    /**
     * Notifies about a device disappeared event, due to a disconnection reason specified in cause.
     * @param device device that has disappeared
     * @param cause reason for diconnection
     */
    void onDeviceDisappeared(T device, CeaDeviceDisappearedCause cause);

    /**
     * Communication error, device communication may not be valid anymore, refer to event code for detail.
     * @param device device that has the error
     * @param error contains error code and reason
     */
    void error(T device, CeaDeviceError error);
}
