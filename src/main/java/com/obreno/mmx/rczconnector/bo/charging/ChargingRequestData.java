package com.obreno.mmx.rczconnector.bo.charging;

import com.google.gson.annotations.Expose;

/**
 * The parameters of a charging request: charge now or at the programmed time.
 */
public class ChargingRequestData {

    @Expose
    private ChargingAction action;

    @Expose
    private ChargingProgram program;

    public ChargingRequestData(ChargingAction action, ChargingProgram program) {
        this.action = action;
        this.program = program;
    }

    public ChargingAction getAction() {
        return action;
    }
}
