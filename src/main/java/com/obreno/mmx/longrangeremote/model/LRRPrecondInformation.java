/*
 * Holds a vehicle's preconditioning state, failure cause, last update time and its schedule slots
 * as LRRPrecondScheduling entries. One constructor takes values directly, and another copies a
 * BDPrecondInformation and wraps each schedule entry. The package-level update rebuilds the whole
 * schedule from a PrecondState's four programs. It converts hour, minute, activation flag and day
 * flags through the private helpers below. Update leaves the state and the failure cause
 * unchanged.
 */
package com.obreno.mmx.longrangeremote.model;

import com.obreno.mmx.bigdataconnector.api.models.BDPrecondInformation;
import com.obreno.mmx.longrangeremote.enums.LRRDays;
import com.obreno.mmx.longrangeremote.enums.LRRPrecondState;
import com.obreno.mmx.longrangeremote.enums.LRRPreconditioningFailureCause;
import com.obreno.mmx.longrangeremote.enums.LRRRecurrence;
import com.obreno.mmx.longrangeremote.util.EnumExtensionsKt;
import com.obreno.mmx.longrangeremote.util.Utils;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.bo.vehiculestate.PrecondState;
import com.obreno.mmx.rczconnector.enums.PrecondAvailable;
import com.obreno.mmx.rczconnector.enums.PrecondProgramState;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LRRPrecondInformation {
    private LRRPrecondState preconditionState;
    private LRRPreconditioningFailureCause failureCause;

    private Date lastUpdate;

    @Deprecated
    private Date updatedAt;
    private LRRPrecondScheduling[] precondScheduling;

    /**
     * Keeps the given array as passed; failureCause and lastUpdate stay null.
     */
    public LRRPrecondInformation(LRRPrecondState preconditionState, LRRPrecondScheduling[] precondScheduling) {
        this.preconditionState = preconditionState;
        this.precondScheduling = precondScheduling;
    }

    public LRRPrecondInformation(BDPrecondInformation precondInformation) {

        // On null input a warning is logged and every field stays null.
        if (precondInformation == null) {
            LRRLoggerExtensionsKt.warning(this, "LRRPrecondInformation", "precondInformation is null, cancel");
            return;
        }
        this.preconditionState = EnumExtensionsKt.toLRRPrecondState(precondInformation.getPreconditionState());

        // failureCause is converted only when present, so a missing cause stays null.
        if (precondInformation.getFailureCause() != null)
            this.failureCause = EnumExtensionsKt.toLRRPreconditioningFailureCause(precondInformation.getFailureCause());


        // The source's updatedAt feeds lastUpdate; the deprecated updatedAt field is not set.
        this.lastUpdate = precondInformation.getUpdatedAt();
        precondInformation.getPrecondScheduling();
        // The source schedule array must be non-null. The copy keeps its length and order and
        // wraps each entry in a new LRRPrecondScheduling.
        this.precondScheduling = new LRRPrecondScheduling[precondInformation.getPrecondScheduling().length];

        for (int i = 0; i < precondInformation.getPrecondScheduling().length; i++) {
            precondScheduling[i] = new LRRPrecondScheduling(precondInformation.getPrecondScheduling()[i]);
        }
    }

    /**
     * Ignores a null state, any availability other than AVAILABLE, and missing programs. Otherwise
     * the whole schedule is replaced by a fresh four-slot array with one slot per program, and a
     * null program leaves a null slot.
     */
    void update(PrecondState precondState) {
        if (precondState == null) return;
        if (precondState.getAvailable() != PrecondAvailable.AVAILABLE) return;

        if (precondState.getPrograms() == null) return;
        LRRPrecondScheduling[] schedulings = new LRRPrecondScheduling[4];

        schedulings[0] = programToLRRPrecondScheduling(precondState.getPrograms().getProgram1());
        schedulings[1] = programToLRRPrecondScheduling(precondState.getPrograms().getProgram2());
        schedulings[2] = programToLRRPrecondScheduling(precondState.getPrograms().getProgram3());
        schedulings[3] = programToLRRPrecondScheduling(precondState.getPrograms().getProgram4());
        this.precondScheduling = schedulings;
    }


    public LRRPrecondState getPreconditionState() {
        return preconditionState;
    }

    public void setPreconditionState(LRRPrecondState preconditionState) {
        this.preconditionState = preconditionState;
    }

    public LRRPreconditioningFailureCause getFailureCause() {
        return failureCause;
    }

    public void setFailureCause(LRRPreconditioningFailureCause failureCause) {
        this.failureCause = failureCause;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public LRRPrecondScheduling[] getPrecondScheduling() {
        return precondScheduling;
    }

    public void setPrecondScheduling(LRRPrecondScheduling[] precondScheduling) {
        this.precondScheduling = precondScheduling;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * Turns one program into a weekly schedule entry, enabled only when its state is ACTIVATED.
     */
    private LRRPrecondScheduling programToLRRPrecondScheduling(PrecondState.Program program) {
        if (program == null) return null;

        LRRPrecondScheduling result = new LRRPrecondScheduling();

        result.setEnabled(program.getOn() == PrecondProgramState.ACTIVATED);

        // Out-of-range times fall back to midnight
        if (program.getHour() < 0 || program.getHour() > 23 || program.getMinute() < 0 || program.getMinute() > 59) {
            result.setHour(0);
            result.setMinutes(0);
        } else {
            result.setHour(program.getHour());
            result.setMinutes(program.getMinute());
        }
        result.setRecurrence(LRRRecurrence.WEEKLY);
        result.setOccurence(daysToLRRDays(program.getDay()));
        return result;
    }

    /**
     * Walks the flags in index order, so the result is sorted by index. Values other than 1 are
     * skipped, an array with no 1s yields an empty result, and a null array throws. For example,
     * {0,1,0,0,0,1,0} converts indices 1 and 5 through Utils.convertDayIndexToLRRDays.
     */
    private LRRDays[] daysToLRRDays(int[] days) {
        int idx;
        List<LRRDays> result = new ArrayList<>();

        // A value of 1 marks the day at that index as selected
        for (idx = 0; idx < days.length; ++idx) {
            if (days[idx] == 1)
                result.add(Utils.convertDayIndexToLRRDays(idx));
        }

        return result.toArray(new LRRDays[result.size()]);
    }
}
