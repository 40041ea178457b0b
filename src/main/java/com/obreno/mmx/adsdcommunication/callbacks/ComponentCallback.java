package com.obreno.mmx.adsdcommunication.callbacks;

import com.obreno.mmx.adsdcommunication.model.ADSDComponent;
import com.obreno.mmx.adsdcommunication.model.ADSDError;
import com.obreno.mmx.adsdcommunication.model.ADSDState;

import java.util.List;
import java.util.Map;

/**
 * Events raised by the lower ADSD layers to the layer above. SegmentationManager implements this
 * interface and also passes itself to its BleManager as the callback, so BLE events reach it
 * first. It forwards most of them unchanged to its own ComponentCallback. It handles
 * onDataReceived itself and raises it again only once a whole message has been reassembled.
 * onError, onWarn and stateUpdated carry the ADSDComponent so a listener can tell which layer
 * raised them.
 */
public interface ComponentCallback {

    /**
     * Invoked when the scanning operation has reached a VS
     *
     * @see com.obreno.mmx.adsdcommunication.callbacks.FacadeCallBack#didShowVehicle(Map)
     *
     * @param device HashMap containing VS informations
     */
    void didShowVehicle(Map<String, Object> device);

    /**
     * Invoked when the scanning operation has lost a previously connected UIN
     * You should call disconnect, and eventually attempt to reconnect later on
     *
     * @see com.obreno.mmx.adsdcommunication.callbacks.FacadeCallBack#looseUINSignal(List)
     *
     * @param lostUINs List of connected UINs which got lost
     */
    void looseUINSignal(List<String> lostUINs);

    /**
     * Invoked when the scanning operation has lost Bluetooth signal
     * You can't connect until scanning if resumed
     *
     * @see com.obreno.mmx.adsdcommunication.callbacks.FacadeCallBack#looseBLESignal()
     *
     */
    void looseBLESignal();

    /**
     * Invoked when the scanning operation has reached a configured UIN, so that
     * we can now connect
     *
     * @see com.obreno.mmx.adsdcommunication.callbacks.FacadeCallBack#connectUIN(String)
     *
     */
    void connectUIN(String uin);

    /**
     * Invoked when a connection operation has reached the "disconnecting" state, for a
     * particular UIN. You can't initialize any reconnection until one UIN
     * reaches "disconnecting" or "disconnected" state.
     *
     * @see com.obreno.mmx.adsdcommunication.callbacks.FacadeCallBack#disconnectUIN(String)
     *
     */
    void disconnectUIN(String uin);

    /**
     * Invoked when session is opened.
     * You can now call writeData.
     */
    void onSessionOpened();

    /**
     * Invoked when session is closed.
     * You can now call forceDisconnect.
     */
    void onSessionClosed();

    /**
     * Called to receive data from UIN.
     *
     * @param dataSize data received
     */
    void onDataReceived(long dataSize);

    /**
     * Called when an error occurs on data receiving.
     *
     * @param error - ADSD error.
     */
    void onDataReceivedError(ADSDError error);

    /**
     * Called when writing data is finished.
     */
    void onFinishSendingData();

    /**
     * Callback methods to be called after the operation requested is executed.
     *
     * @param component - component used.
     * @param state -state executed.
     * @param error - ADSD error.
     */
    void onError(ADSDComponent component, ADSDState state, ADSDError error);

    /**
     *
     * Callback methods to be called after the operation requested is executed.
     *
     * @param component - component used.
     * @param state - state executed.
     * @param error - ADSD error.
     */
    void onWarn(ADSDComponent component, ADSDState state, ADSDError error);

    /**
     * Fonction de callback pour recevoir l'etat du composant.
     *
     * @param component - component.
     * @param state - state executed.
     */
    void stateUpdated(ADSDComponent component, ADSDState state);
}
