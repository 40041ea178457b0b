/*
 * Builds a lights command: RemoteRequest takes the vehicle, customer and token fields, and the
 * duration is wrapped in a nested Parameters object that Gson writes under req_parameters as
 * {"duration": n}.
 */
package com.obreno.mmx.rczconnector.bo.lights;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteRequest;

/**
 * A lights (warning) command: the lights flash for the given duration in seconds.
 */
public class LightsRemoteRequest extends RemoteRequest {

    @Expose
    @SerializedName("req_parameters")
    private Parameters requestParameters;

    public LightsRemoteRequest(String vin, String customerId, int duration, String accessToken, Context context) {
        super(vin, customerId, accessToken);
        this.requestParameters = new Parameters(duration);
    }

    /**
     * The nesting keeps the duration one level down in the JSON, inside req_parameters.
     */
    static class Parameters {
        @Expose
        @SerializedName("duration")
        private final int duration;

        Parameters(int duration) {
            this.duration = duration;
        }
    }
}
