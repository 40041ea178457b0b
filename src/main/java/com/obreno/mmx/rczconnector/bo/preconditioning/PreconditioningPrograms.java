/*
 * Groups the four programme slots of a preconditioning request for Gson, which writes each exposed
 * slot under its field name. The constructor fills all four at once, and each getter and setter
 * pair reads or replaces a single slot, leaving the other three as they were.
 */
package com.obreno.mmx.rczconnector.bo.preconditioning;

import com.google.gson.annotations.Expose;

/**
 * The four preconditioning programmes sent with a preconditioning request.
 */
public class PreconditioningPrograms {

    @Expose
    private PreconditioningProgram program1;

    @Expose
    private PreconditioningProgram program2;

    @Expose
    private PreconditioningProgram program3;

    @Expose
    private PreconditioningProgram program4;

    public PreconditioningPrograms(PreconditioningProgram program1, PreconditioningProgram program2,
                                   PreconditioningProgram program3, PreconditioningProgram program4) {
        this.program1 = program1;
        this.program2 = program2;
        this.program3 = program3;
        this.program4 = program4;
    }

    public PreconditioningProgram getProgram1() {
        return program1;
    }

    public void setProgram1(PreconditioningProgram program1) {
        this.program1 = program1;
    }

    public PreconditioningProgram getProgram2() {
        return program2;
    }

    public void setProgram2(PreconditioningProgram program2) {
        this.program2 = program2;
    }

    public PreconditioningProgram getProgram3() {
        return program3;
    }

    public void setProgram3(PreconditioningProgram program3) {
        this.program3 = program3;
    }

    public PreconditioningProgram getProgram4() {
        return program4;
    }

    public void setProgram4(PreconditioningProgram program4) {
        this.program4 = program4;
    }
}
