package com.peldeto.carprotocol.smartapps.bluetooth;

/**
 * SmartApps protocol as seen by the application: listener registration, VIN used for the
 * authentication, activation requests and protocol options.
 */
public interface Protocol {

    /**
     * register the listener of the protocol events.
     *
     * @param listener listener to notify
     */
    void registerListener(ProtocolListenerInterface listener);

    /**
     * send an activation request to the SmartApp.
     *
     * @param activationRequest activation request to send
     * @return true if it is sent
     */
    boolean sendActivation(ActivationRequestMessage activationRequest);

    /**
     * set the VIN used to generate the encryption keys.
     *
     * @param newVin VIN of 17 characters
     */
    void setVin(String newVin);

    /**
     * @return the btel type received with the last authentication request
     */
    short getBtelType();

    /**
     * @param bteltype btel type to keep
     */
    void setBtelType(short bteltype);

    /**
     * enable or disable the encryption of the messages.
     *
     * @param status true to enable
     */
    void enableEncryption(boolean status);

    /**
     * enable or disable the authentication.
     *
     * @param status true to enable
     */
    void enableAuthentication(boolean status);
}
