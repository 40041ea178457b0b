/*
 * Receives what the connector makes of its MQTT traffic: connection, disconnection and publish
 * outcomes, refused requests and error responses, progress and state messages, and one typed
 * callback per command response. Failures come with an int status and a text body or message, and
 * the response callbacks take already parsed objects.
 */
package com.obreno.mmx.rczconnector.callback;

import com.obreno.mmx.rczconnector.bo.RemoteRequest;
import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.bo.charging.ChargingRemoteResponse;
import com.obreno.mmx.rczconnector.bo.doors.DoorsRemoteResponse;
import com.obreno.mmx.rczconnector.bo.horn.HornRemoteResponse;
import com.obreno.mmx.rczconnector.bo.lights.LightsRemoteResponse;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningRemoteResponse;
import com.obreno.mmx.rczconnector.bo.processmanagement.ProcessManagementPayloadBase;
import com.obreno.mmx.rczconnector.bo.remoterequeststate.StateRemoteResponse;
import com.obreno.mmx.rczconnector.bo.vehiculestate.RCZVehiculeInfo;
import com.obreno.mmx.rczconnector.bo.wakeup.WakeUpRemoteResponse;

import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * What RCZManager makes of the MQTT traffic: the parsed responses of each command, the process and
 * vehicle-state messages, and the connection events and errors.
 */
public interface MessagesFromRCZCallback {
    /**
     * The Paho token of the completed connect action is passed along with the broker address.
     */
    void connected(String serverURI, IMqttToken token);

    void connectionFailed(int status, String body);

    void connectionLost(int status, String message);

    void disconnected();

    void disconnectionFailed(int status, String body);

    void publishFailed(String topic, int status, String body);

    /**
     * Hands back the request that was turned down, together with its status and body.
     */
    void remoteRequestRejected(RemoteRequest remoteRequest, int status, String body);

    void didReceiveError(RemoteResponse response, int status, String body);

    void didReceiveRequestStateResponse(StateRemoteResponse response);

    void didReceiveProcessManagement(ProcessManagementPayloadBase processManagement);

    /**
     * Receives the flattened RCZVehiculeInfo rather than the response; its fields are all null
     * when it was built from null data.
     */
    void didReceiveVehicleStateResponse(RCZVehiculeInfo vehicle);

    void didReceiveChargingResponse(ChargingRemoteResponse response);

    void didReceivePreconditioningResponse(PreconditioningRemoteResponse response);

    void didReceiveWakeUpResponse(WakeUpRemoteResponse response);

    /**
     * Locked and unlocked outcomes share DoorsRemoteResponse and are told apart only by which of
     * these two methods is called.
     */
    void didReceiveDoorsLockedResponse(DoorsRemoteResponse response);

    void didReceiveDoorsUnlockedResponse(DoorsRemoteResponse response);

    void didReceiveHornResponse(HornRemoteResponse response);

    void didReceiveLightsResponse(LightsRemoteResponse response);
}
