package com.obreno.mmx.adsdcommunication.callbacks;

import com.obreno.mmx.adsdcommunication.model.ADSDError;
import com.obreno.mmx.adsdcommunication.model.ADSDState;

import java.util.List;
import java.util.Map;

/**
 * Interface used to have a serie of callback methods, called after certain operations are performed.
 */
public interface FacadeCallBack {

    /**
     * Method called after the scanning operation has succesfully reached a valid VS (Vehicle Signal)
     * scanned from a neighbor emitting vehicle.
     *
     * @param device The device (usually of IVI model, so that we can expect several types of device)
     *               scanned previsouly by the BLE Component while scannning.
     *
     * @see com.obreno.mmx.adsdcommunication.ComponentsManager#startScan()
     */
    void didShowVehicle(Map<String, Object> device);

    /**
     * Executed when the scanning operation has lost a previously connected UIN
     * You should also call disconnect.
     *
     * @param lostUINs List of UINs we lost signal from.
     *
     * @see com.obreno.mmx.adsdcommunication.ComponentsManager#startScan()
     */
    void looseUINSignal(List<String> lostUINs);

    /**
     * this "lost-signal" callback notifies you that you can attempt to resume scanning later (the BLE hardware
     * has or will shutdown).
     *
     * @see com.obreno.mmx.adsdcommunication.ComponentsManager#startScan()
     */
    void looseBLESignal();

    /**
     * Callback to notify that you can now execute the "onConnectUIN" event with the provided
     * UIN and connect properly. The managers have attained this UIN
     * throught the scanning operation.
     *
     * @param uin the UIN scanned during the discovery operation
     *
     * @see com.obreno.mmx.adsdcommunication.ComponentsManager#onDiscovery()
     * @see com.obreno.mmx.adsdcommunication.ComponentsManager#onConnectUIN()
     */
    void connectUIN(String uin);

    /**
     * Disconnection callback for a particular UIN.
     *
     * @param uin the UIN which sucessfully disconnect.
     *
     * @see com.obreno.mmx.adsdcommunication.ComponentsManager#onDisconnectUIN()
     */
    void disconnectUIN(String uin);

    /**
     * Data are going to be delivered. Calling {@link ComponentsManager#readData(long)}
     * one the dataSize has been notified will give you the expected data.
     *
     * @param dataSize The size of the data received.
     *
     * @see ComponentsManager#readData()
     */
    void receiveData(long dataSize);

    /**
     * This callback is used to notify the end of the "writeData" ADSD operation.
     *
     * @see com.obreno.mmx.adsdcommunication.ComponentsManager#writeData(byte[], boolean)
     */
    void onFinishSendingData();

    /**
     * Callback used to nofity any error, whatever is the type of error. This
     * will be triggered by internal operation errors.
     *
     * @param error an ADSDError containing error information
     */
    void onOperationError(ADSDError error);

    /**
     * Used to notify whenever an error occurs while attempting to scan. If this error occurs,
     * this is because the operation failed, and we need to check the "lost-signal" boolean
     *
     * @param error an ADSDError containing error information
     */
    void onScanError(ADSDError error);

    /**
     * Used to notify whenever an error occurs while attempting to connect. If this error occurs,
     * this is because the UIN failed to connect, but we need to try again later on.
     *
     * @param error an ADSDError containing error information
     */
    void onConnectError(ADSDError error);

    /**
     * Used to notify whenever an error occurs when attempting to disconnect. If this error occurs,
     * this is because the UIN failed to disconnect.
     *
     * @param error an ADSDError;
     */
    void onDisconnectUINError(String uin, ADSDError error);

    /**
     * Error will occur later, when data arrive deformed in onDataReceived callback.
     *
     * @param error an ADSDError
     */
    void onWarning(ADSDError error);

    /**
     * Method used whenever the state of the CEA has changed. This is used so that you can
     * be sure which operation you should call next. You can use the state to force-disconnect for example.
     *
     * @param state The current CEA state
     */
    void onStateUpdated(ADSDState state);

}
