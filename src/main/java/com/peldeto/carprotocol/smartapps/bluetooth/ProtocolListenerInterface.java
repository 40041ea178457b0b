package com.peldeto.carprotocol.smartapps.bluetooth;

import com.peldeto.carprotocol.smartapps.bluetooth.message.Message;

/**
 * Events of the SmartApps protocol given to the application.
 */
public interface ProtocolListenerInterface {

    /**
     * @param bConnected true when a SmartApp is connected, false when disconnected
     */
    void onConnectionStatusChanged(boolean bConnected);

    /**
     * @param isActiveOnSMEG whether the service is active on the SmartApp side
     */
    void onAuthenticationRequestReceived(boolean isActiveOnSMEG);

    /**
     * @return the VIN to send back in the authentication response, "no_answer" to send nothing
     */
    String getVinForAuthenticationValidation();

    /**
     * the authentication response was sent: the SmartApp is authenticated.
     */
    void onAuthenticationAckSent();

    /**
     * @param tripCount   number of trips stored on the SmartApp
     * @param isActivated whether the service is active on the SmartApp
     */
    void onActivationAckReceived(short tripCount, boolean isActivated);

    /**
     * @param messageSent activation request that got no acknowledgment
     */
    void onActivationAckTimeout(Message messageSent);

    /**
     * @param receivedTripMessage trip received
     * @return result sent back to the SmartApp
     */
    TripProcessingResult onTripMessageReceived(TripMessage receivedTripMessage);

    /**
     * @param errorResult error sent by the SmartApp
     */
    void onError(ErrorResult errorResult);

    /**
     * @param internalError error of the protocol on the phone side
     */
    void onInternalError(InternalError internalError);
}
