package com.obreno.mmx.rczconnector.bo.doors;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.enums.SevState;

/**
 * The data of a doors response: the state of the vehicle's electrical system and, for a refused
 * request, why.
 */
public class DoorResponseData {

    @SerializedName("sev_state")
    private SevState sevState;

    @SerializedName("lock_resp_state")
    private DoorResponseError lockRespState;

    public SevState getSevState() {
        return sevState;
    }

    public DoorResponseError getLockRespState() {
        return lockRespState;
    }

    @Override
    public String toString() {
        return "DoorResponseData{sevState=" + sevState + ", lockRespState=" + lockRespState + '}';
    }
}
