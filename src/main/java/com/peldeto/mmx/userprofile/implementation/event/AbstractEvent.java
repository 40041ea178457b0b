package com.peldeto.mmx.userprofile.implementation.event;

import java.util.List;

/**
 * Super class for events raising warnings.
 */
public abstract class AbstractEvent {

    /**
     * The warning codes.
     */
    protected List<Integer> warningCodes;

    /**
     * @return the warning codes.
     */
    public List<Integer> getWarningCodes() {
        return warningCodes;
    }

    /**
     * @param warningCodes the warning codes
     */
    public void setWarningCodes(List<Integer> warningCodes) {
        this.warningCodes = warningCodes;
    }

    /**
     * @param warningCode the warning code to check.
     * @return true if the event contains the given warning code, false otherwise.
     */
    public boolean containsWarningCode(int warningCode) {
        // A null list means no warnings, so this returns false instead of throwing; the int is
        // boxed so contains compares by value.
        return null != warningCodes && warningCodes.contains(Integer.valueOf(warningCode));
    }
}
