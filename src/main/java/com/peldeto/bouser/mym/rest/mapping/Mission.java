package com.peldeto.bouser.mym.rest.mapping;

import com.google.gson.annotations.SerializedName;
import com.peldeto.bouser.mym.bo.MissionBO;

/**
 * Gson model of a valet-service mission: its public id, status, time window (epoch seconds) and
 * the places where the car is dropped and brought back.
 */
public class Mission {
    @SerializedName("public_id")
    private String publicId;
    private String status;
    @SerializedName("ts_start")
    private long start;
    @SerializedName("ts_end")
    private long end;
    @SerializedName("drop_location")
    private MissionBO.Location dropLocation;
    @SerializedName("back_location")
    private MissionBO.Location backLocation;

    public String getPublicId() { return publicId; }
    public String getStatus() { return status; }
    public long getStart() { return start; }
    public long getEnd() { return end; }
    public MissionBO.Location getDropLocation() { return dropLocation; }
    public MissionBO.Location getBackLocation() { return backLocation; }
}
