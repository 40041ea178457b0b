/*
 * Holds one preconditioning schedule entry: which days, the hour and minutes, whether it is on,
 * its recurrence and a slot number. It is built either from the connector's BDPrecondScheduling,
 * converting its day and recurrence enums through EnumExtensionsKt, or directly from values, and
 * is then read and changed through plain accessors.
 */
package com.obreno.mmx.longrangeremote.model;

import com.obreno.mmx.bigdataconnector.api.enums.BDDays;
import com.obreno.mmx.bigdataconnector.api.models.BDPrecondScheduling;
import com.obreno.mmx.longrangeremote.enums.LRRDays;
import com.obreno.mmx.longrangeremote.enums.LRRRecurrence;
import com.obreno.mmx.longrangeremote.util.EnumExtensionsKt;

/**
 * Contains the configuration informations for a precond scheduling.
 */
public class LRRPrecondScheduling {

    /**
     * Day list that stays null when the source has no days; the six-argument constructor and the
     * setter keep the caller's array itself, so later changes to that array show here.
     */
    private LRRDays[] occurence;
    private int hour;
    private int minutes;
    private boolean isEnabled;
    private LRRRecurrence recurrence;
    private int slot;

    public LRRPrecondScheduling() {
    }

    public LRRPrecondScheduling(BDPrecondScheduling precondScheduling) {
        // A null source leaves every field at its default: null days and recurrence, zero hour,
        // minutes and slot, and disabled.
        if (precondScheduling != null) {
            this.isEnabled = precondScheduling.isEnabled();
            this.hour = precondScheduling.getHour();
            this.minutes = precondScheduling.getMinutes();
            this.recurrence = EnumExtensionsKt.toLRRRecurrence(precondScheduling.getRecurrence());
            this.slot = precondScheduling.getSlot();

            if (precondScheduling.getOccurence() != null) {
                BDDays[] occurences = (precondScheduling.getOccurence());
                // Converts day by day into a new array of the same length and order, so three
                // source days give three LRRDays at indices 0 to 2, and an empty source array
                // gives an empty array.
                LRRDays[] eventDays = new LRRDays[occurences.length];
                for (int i = 0; i < occurences.length; i++) {
                    eventDays[i] = EnumExtensionsKt.toLRRDays(occurences[i]);
                }
                this.occurence = eventDays;
            }
        }
    }

    /**
     * Values are stored as given, with no range check on hour, minutes or slot.
     */
    public LRRPrecondScheduling(LRRDays[] occurence, int hour, int minutes, boolean isEnabled, LRRRecurrence recurrence, int slot) {
        this.occurence = occurence;
        this.hour = hour;
        this.minutes = minutes;
        this.isEnabled = isEnabled;
        this.recurrence = recurrence;
        this.slot = slot;
    }

    public LRRRecurrence getRecurrence() {
        return this.recurrence;
    }

    public void setRecurrence(LRRRecurrence recurrence) {
        this.recurrence = recurrence;
    }

    public LRRDays[] getOccurence() {
        return this.occurence;
    }

    public void setOccurence(LRRDays[] occurence) {
        this.occurence = occurence;
    }

    public boolean isEnabled() {
        return this.isEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }

    public int getHour() {
        return this.hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinutes() {
        return this.minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getSlot() {
        return this.slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }
}
