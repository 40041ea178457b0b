package com.obreno.mmx.rczconnector.bo;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.processmanagement.ProcessManagementPayloadBase;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.obreno.mmx.rczconnector.timer.RemoteRequestTimeoutTimer;
import com.obreno.mmx.rczconnector.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A command sent to the vehicle over MQTT: its exposed fields (and the subclass's request
 * parameters) make the JSON message published on its topic; the correlation id matches the
 * responses and process messages to it. A timer reports the request timed out when no response
 * came within Constants.MQTT_TIMEOUT_REMOTE_MILLISECONDS.
 */
public abstract class RemoteRequest {

    public enum RemoteRequestState {
        RemoteRequestStatePending,
        RemoteRequestStateAwakeningVehicle,
        RemoteRequestStateCheckingVehicleState,
        RemoteRequestStateExcecuting,
        RemoteRequestStateSucceeded,
        RemoteRequestStateFailed,
        RemoteRequestStateTimeout
    }

    private static final Handler TIMEOUT_HANDLER = new Handler(Looper.getMainLooper());

    @Expose
    @SerializedName("vin")
    private String vin;

    @Expose
    @SerializedName("customer_id")
    private String customerId;

    @Expose
    @SerializedName("access_token")
    private String accessToken;

    @Expose
    @SerializedName("correlation_id")
    private String correlationId;

    private String topic;
    private String message;
    private RemoteRequestState state;
    private RemoteResponse response;
    private final List<ProcessManagementPayloadBase> processResponses = new ArrayList<>();
    private RemoteRequestTimeoutTimer timeoutTimer;

    protected RemoteRequest(String vin, String customerId, String accessToken) {
        this.vin = vin;
        this.customerId = customerId;
        this.accessToken = accessToken;
        updateCorrelationId();
    }

    public String getCorrelationId() {
        return correlationId;
    }

    /**
     * Gives the request a new correlation id, for a request sent again.
     */
    public void updateCorrelationId() {
        correlationId = UUID.randomUUID().toString().replace("-", "");
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * The JSON message published for this request, built from its exposed fields when first read
     * (setMessage(null) has it built again).
     */
    public String getMessage() {
        if (message == null) {
            message = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
        }
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public RemoteRequestState getState() {
        return state;
    }

    public void setState(RemoteRequestState state) {
        this.state = state;
    }

    public void setResponse(RemoteResponse response) {
        this.response = response;
    }

    public List<ProcessManagementPayloadBase> getProcessResponses() {
        return processResponses;
    }

    public void startRemoteTimeoutTimer(RCZManager rczManager) {
        stopRemoteTimeoutTimer();
        timeoutTimer = new RemoteRequestTimeoutTimer().init(rczManager, correlationId);
        TIMEOUT_HANDLER.postDelayed(timeoutTimer, Constants.MQTT_TIMEOUT_REMOTE_MILLISECONDS);
    }

    public void stopRemoteTimeoutTimer() {
        if (timeoutTimer != null) {
            TIMEOUT_HANDLER.removeCallbacks(timeoutTimer);
            timeoutTimer = null;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{correlationId='" + correlationId + "', topic='" + topic + "', state=" + state + '}';
    }
}
