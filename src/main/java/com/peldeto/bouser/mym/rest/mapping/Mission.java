package com.peldeto.bouser.mym.rest.mapping;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a valet-service mission: its public id, status and time window (epoch seconds).
 */
public class Mission {
    @SerializedName("public_id")
    private String publicId;
    private String status;
    @SerializedName("ts_start")
    private long start;
    @SerializedName("ts_end")
    private long end;

    public String getPublicId() { return publicId; }
    public String getStatus() { return status; }
    public long getStart() { return start; }
    public long getEnd() { return end; }
}
