package com.peldeto.bouser.mym.rest.mapping;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a technical check of the maintenance plan; timestamp is its due date in epoch
 * seconds.
 */
public class Control {
    private String id;
    private long timestamp;
    @SerializedName("is_performed")
    private Integer isPerformed;
    private int is_alert;
    private GetMaintenanceInfo.Performed performed;

    public String getId() { return id; }
    public long getTimestamp() { return timestamp; }
    public Integer getIsPerformed() { return isPerformed; }
    public int getIs_alert() { return is_alert; }
    public GetMaintenanceInfo.Performed getPerformed() { return performed; }
}
