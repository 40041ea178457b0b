package com.obreno.mmx.rczconnector.bo.doors;

import com.google.gson.annotations.Expose;

/**
 *
 * This class represents the request parameters data for a RemoteRequest on Doors
 *
 */
public class DoorsRequestData {

    @Expose
    private DoorsAction action;

    /**
     * Package-private, so only classes in this package create it.
     */
    DoorsRequestData(final DoorsAction action) {
        this.action = action;
    }

    public DoorsAction getAction() {
        return action;
    }

    public void setAction(final DoorsAction action) {
        this.action = action;
    }

}
