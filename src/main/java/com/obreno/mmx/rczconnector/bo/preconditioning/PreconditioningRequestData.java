/*
 * Pairs the action with the four programmes; Gson writes both exposed fields under their own
 * names, and writes the action as its constant name, activate or deactivate.
 */
package com.obreno.mmx.rczconnector.bo.preconditioning;

import com.google.gson.annotations.Expose;

/**
 * The parameters of a preconditioning request: start or stop, with the programmes.
 */
public class PreconditioningRequestData {

    @Expose
    private PreconditioningAction action;

    @Expose
    private PreconditioningPrograms programs;

    public PreconditioningRequestData(PreconditioningAction action, PreconditioningPrograms programs) {
        this.action = action;
        this.programs = programs;
    }

    public PreconditioningAction getAction() {
        return action;
    }

    public PreconditioningPrograms getPrograms() {
        return programs;
    }

    @Override
    public String toString() {
        // Prints only the action and leaves the programmes out.
        return "PreconditioningRequestData{action=" + action + '}';
    }
}
