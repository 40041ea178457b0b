/*
 * Wraps the wake-up action that a WakeUpRemoteRequest sends as its req_parameters payload.
 */
package com.obreno.mmx.rczconnector.bo.wakeup;

import com.google.gson.annotations.Expose;

public class WakeUpRequestData {

    @Expose
    private WakeUpAction action;

    public WakeUpRequestData(WakeUpAction action) {
        this.action = action;
    }

    public WakeUpAction getAction() {
        return action;
    }

    public void setAction(WakeUpAction action) {
        this.action = action;
    }
}
