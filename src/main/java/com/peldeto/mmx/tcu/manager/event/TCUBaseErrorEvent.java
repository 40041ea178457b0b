/*
 * Base for error events, holding the HTTP status that getErrorStatus returns.
 */
package com.peldeto.mmx.tcu.manager.event;

public class TCUBaseErrorEvent {
    private int status;

    public TCUBaseErrorEvent(int status) {
        this.status = status;
    }

    public int getErrorStatus() {
        return status;
    }
}
