/*
 * Holds the monitoring record of one command and turns it into JSON. The ten values given to the
 * constructor are final and all exposed to Gson. The topic sits beside them, unexposed, and is set
 * after construction through setTopic, so getMessage gives the payload while getTopic gives its
 * destination.
 */
package com.obreno.mmx.rczconnector.bo.log;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The monitoring log of a command, published on the monitoring topic: the vehicle, the command's
 * correlation id and outcome (1 success, 0 failure) with its reason, its durations and parameters.
 */
public class LogRequest {

    @Expose
    @SerializedName("vin")
    private final String vin;

    @Expose
    @SerializedName("access_token")
    private final String accessToken;

    @Expose
    @SerializedName("correlation_id")
    private final String correlationId;

    @Expose
    @SerializedName("success")
    private final int success;

    @Expose
    @SerializedName("reason")
    private final String reason;

    @Expose
    @SerializedName("duration")
    private final long duration;

    @Expose
    @SerializedName("start_date")
    private final long startDate;

    @Expose
    @SerializedName("command")
    private final String command;

    @Expose
    @SerializedName("command_params")
    private final String commandParams;

    @Expose
    @SerializedName("polling_duration")
    private final long pollingDuration;

    /**
     * Starts null until setTopic is called, and getMessage never writes it.
     */
    private String topic;

    public LogRequest(String vin, String accessToken, String correlationId, int success, String reason, long duration,
                      long startDate, String command, String commandParams, long pollingDuration) {
        this.vin = vin;
        this.accessToken = accessToken;
        this.correlationId = correlationId;
        this.success = success;
        this.reason = reason;
        this.duration = duration;
        this.startDate = startDate;
        this.command = command;
        this.commandParams = commandParams;
        this.pollingDuration = pollingDuration;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getMessage() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }
}
