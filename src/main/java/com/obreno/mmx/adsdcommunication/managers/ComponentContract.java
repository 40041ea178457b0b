package com.obreno.mmx.adsdcommunication.managers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obreno.mmx.adsdcommunication.model.ADSDComponent;
import com.obreno.mmx.adsdcommunication.model.ADSDError;
import com.obreno.mmx.adsdcommunication.model.ADSDState;

import java.util.List;
import java.util.Map;

/**
 * Interface used to unify the ADSD operations which are available in all the operation components
 * of the ADSD layer.
 *
 */
public interface ComponentContract {

    /**
     * Update the internal ADSDState state.
     *
     * @param state to set.
     */
    void updateState(ADSDState state);

    /**
     * Method taking a Map of String to String
     * informations used to map the UIN with the BLE code
     *
     * @param uinsWithBLECode Map containing UIN with BLE code.
     *
     */
    void setUINsWithBLECode(Map<String, String> uinsWithBLECode);

    /**
     * Add a new UIN with corresponding BLE Code
     */
    void addUINAndBLECode(String uin, String BLECode);

    /**
     * Remove a UIN, NOT the specific BLE Code sadly!!!
     */
    void removeUIN(String uin);

    /**
     * Returns he state of the component.
     *
     * @see ADSDState
     *
     * @return State of the component
     */
    @Nullable
    ADSDState getCurrentState(ADSDComponent component);

    /**
     * Return Map containing UIN with BLE code.
     *
     * @return Map UIN with BLE code.
     */
    @NonNull
    Map<String, String> getUINsWithBLECode();

    /**
     * Generates an internal ADSDError from the given code and sub code and
     * reports it through the component callback.
     *
     * @param code code
     * @param subCode subCode
     */
    void handleInternalError(int code, int subCode);

    /**
     * Reports an already built error through the component callback. The int overload builds the
     * error and delegates here, so both routes end in the same call.
     */
    void handleInternalError(ADSDError error);

    /**
     * Generate internal ADSDError.
     * @param code
     * @param subCode
     * @return ErrorADSD
     */
    @NonNull
    ADSDError generateInternalError(int code, int subCode);

    /**
     * Prepare the scan/discovery operation. This must be implemented par operation compnents managers.
     *
     * @return an ADSDError indicating a failure while preparing/testing ADSDComponents for the scanning/discovery operation.
     */
    @Nullable
    ADSDError prepare();

    /**
     * Scan/discovery operation. Scanning operation for specific UINs.
     *
     * @return an ADSDError indicating a failure while scanning for the Bluetooth hardware.
     */
    @Nullable
    ADSDError scan();

    /**
     * Connect to the specified UIN. This operation is implemented to scan and, if possible,
     * connect to a vehicle. We don't specify what's happend under the hood, but we will
     * be notified of every state changes through the callback interface.
     *
     * @param UIN the UIN you want to connect to.
     *
     * @return an EADSDError indicating the failure while connecting to a vehicle
     */
    @Nullable
    ADSDError connect(@NonNull String UIN);

    /**
     * The openSession() method is used to open the session for sending and receiving data. It must be
     * called right after connecting to an eligible UIN using the connect(String UID) method.
     *
     * @return an ADSDError indicating the failure of the openSession() method, if an error occured
     */
    @Nullable
    ADSDError openSession();

    /**
     * Closes the session.
     *
     * See openSession().
     *
     * @return an ADSDError indicating the failure of the closeSession() method, if an error occured
     */
    @Nullable
    ADSDError closeSession();

    /**
     * The write(List data, boolean withResponse) method is used to send data to the bluetooth emitter.
     * It must be called after the handshake operation is performed and it must return an ADSDError
     * that indicates whether the operation was carried out with success or not.
     *
     * @param data byte[] to send
     *
     * @return an ADSDError indicating if an error occured with the data passed to this method. Will return
     *         null otherwise.
     */
    @Nullable
    ADSDError write(@NonNull List<byte[]> data, boolean withResponse);

    /**
     * The write(byte[] data, boolean withResponse) method is used to send data to the bluetooth emitter.
     * It must be called after the handshake operation is performed and it must return an ADSDError
     * that indicates whether the operation was carried out with success or not.
     *
     * @param data byte[] to send
     *
     * @return an ADSDError indicating if an error occured with the data passed to this method. Will return
     *         null otherwise.
     */
    @Nullable
    ADSDError write(@NonNull byte[] data, boolean withResponse);

    /**
     * The read(long size) method must be used after the onDataReceived callback is received so that you can parse receivedData
     *
     * @param size nb byte of data to read.
     *
     * @return byte[] corresponding of received data.
     */
    byte[] read(long size);
    /**
     * Number of bytes read can return right now. SegmentationManager counts only the first queued
     * message, not all of them, and returns 0 when nothing is queued. After consuming one message,
     * call it again for the next.
     */
    long available();


    /**
     * Returns null on success. If the session is not in STOP, SegmentationManager closes it first,
     * which drops buffered data, and then disconnects the BLE layer.
     */
    @Nullable
    ADSDError disconnect(boolean forceDisconnection);

    /**
     * As with disconnect, a session that is not in STOP is closed first. The result is whatever
     * the lower layer's stopScan returns.
     */
    @Nullable
    ADSDError stopScan();

    /**
     * Stops the whole chain. The session is closed first, and if closing fails that error is
     * returned without stopping the lower layer.
     */
    @Nullable
    ADSDError stop();
}
