package com.obreno.cd2.altranwrapper;

import com.obreno.cd2.altranwrapper.models.AltranMsg;
import com.obreno.cd2.altranwrapper.models.altrandatatypes.AcknowledgmentType;
import com.obreno.cd2.altranwrapper.models.altrandatatypes.AltranMsgType;
import com.obreno.cd2.altranwrapper.models.altranmsgtypes.ActivationMessage;
import com.obreno.cd2.altranwrapper.models.altranmsgtypes.AuthenticationRequestMessage;
import com.obreno.cd2.altranwrapper.models.altranmsgtypes.AuthenticationResponseMessage;
import com.obreno.cd2.altranwrapper.models.altranmsgtypes.TripDataAcknowledgementMessage;

/**
 * Builds outgoing messages for one VIN and remembers the protocol version of the last parsed
 * message that carried one.
 */
public class AltranMessageManager {
    private String vin;
    /**
     * Stays 0 until parseData sees a message with a version; activation messages and the
     * sequence-only trip ack are stamped with it.
     */
    private short currentProtocolVersion;

    /**
     * Constructor
     * @param vin - vin used for outgoing messages
     */
    public AltranMessageManager(String vin) {
        this.vin = vin;
    }

    /**
     *
     * @param data -  byte array with raw data from Altran
     * @return AltranMsg depending on the data type
     */
    public AltranMsg parseData(byte[] data) {
        AltranMsg altranMsg = new AltranMsg(this.vin, data);
        // A message without a version leaves the last known version in place.
        if (altranMsg.getVersion() != null) {
            this.currentProtocolVersion = altranMsg.getVersion();
        }
        return altranMsg;
    }

    /**
     * Make response from AltranMsg request
     * @param altranMsg - authentication request
     * @return authentication response
     */
    public AltranMsg getAuthenticationResponse(AltranMsg altranMsg) {
        // Create a response
        AuthenticationRequestMessage msgRequest = (AuthenticationRequestMessage) altranMsg.getPayload();
        // The payload cast above throws ClassCastException for anything but an authentication
        // request, so callers check the type first.
        AuthenticationResponseMessage responseMessage = new AuthenticationResponseMessage(msgRequest.getChallenge(),
                altranMsg.getVin());

        // Uses the request's VIN, not this.vin, unlike the other builders.
        AltranMsg response = new AltranMsg(altranMsg.getVin(), AltranMsgType.AUTH_RESPONSE, responseMessage);
        // Sequence and version depends on request
        response.setSequence(altranMsg.getSequence());
        response.setVersion(altranMsg.getVersion());

        return response;
    }

    /**
     * Create an activation message
     * @param isActive - subscribe device for broadcast BTEL messages
     * @param isActiveRecording - subscribe device for trip messages
     * @param needStopTrips - immidiatly stop and clean device database
     * @return activation message
     */
    public AltranMsg getActivationMessage(boolean isActive,
                                          boolean isActiveRecording,
                                          boolean needStopTrips) {
        ActivationMessage payload = new ActivationMessage();
        payload.setActivateBTEL(isActive);
        payload.setActivatePositionRecording(isActiveRecording);
        payload.setClearTrips(needStopTrips);

        AltranMsg response = new AltranMsg(this.vin, AltranMsgType.ACTIVATION, payload);
        // Before any versioned message has been parsed, this sends version 0.
        response.setVersion(currentProtocolVersion);
        response.setSequence((short) 1); // Sequence - default 1

        return response;
    }

    /**
     * Make response from trip msg
     * @param altranMsg - trip message
     * @param ackType - acknowledgment type
     * @return - depending on ack type
     */
    public AltranMsg getTripAck(AltranMsg altranMsg, AcknowledgmentType ackType) {
        TripDataAcknowledgementMessage response = new TripDataAcknowledgementMessage(ackType);

        AltranMsg byteArray = new AltranMsg(this.vin, AltranMsgType.TRIP_ACK, response);
        byteArray.setSequence(altranMsg.getSequence());
        byteArray.setVersion(altranMsg.getVersion());
        return byteArray;
    }

    /**
     * For acks with no request at hand: takes the stored version instead of echoing one.
     */
    public AltranMsg getTripAck(short sequnce, AcknowledgmentType ackType) {
        TripDataAcknowledgementMessage response = new TripDataAcknowledgementMessage(ackType);

        AltranMsg byteArray = new AltranMsg(this.vin, AltranMsgType.TRIP_ACK, response);
        byteArray.setSequence(sequnce);
        byteArray.setVersion(this.currentProtocolVersion);

        return byteArray;
    }
}
