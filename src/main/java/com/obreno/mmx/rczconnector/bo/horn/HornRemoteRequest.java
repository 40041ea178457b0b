/*
 * The horn count travels as req_parameters.nb_horn. Both levels carry @Expose, and
 * RemoteRequest.getMessage keeps only exposed fields, so the count is written beside the inherited
 * identifiers.
 */
package com.obreno.mmx.rczconnector.bo.horn;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteRequest;

/**
 * A horn command: the horn sounds the given number of times.
 */
public class HornRemoteRequest extends RemoteRequest {

    @Expose
    @SerializedName("req_parameters")
    private Parameters requestParameters;

    public HornRemoteRequest(String vin, String customerId, int count, String accessToken, Context context) {
        super(vin, customerId, accessToken);
        this.requestParameters = new Parameters(count);
    }

    /**
     * This nested object wraps nb_horn one level down in the JSON; for example, a count of 3 gives
     * "req_parameters":{"nb_horn":3}.
     */
    static class Parameters {
        @Expose
        @SerializedName("nb_horn")
        private final int count;

        Parameters(int count) {
            this.count = count;
        }
    }
}
