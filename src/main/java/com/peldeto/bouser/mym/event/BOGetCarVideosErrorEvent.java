package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the video playlists of a car model could not be loaded.
 */
public class BOGetCarVideosErrorEvent extends AbstractErrorEvent {

    private String carWebId;

    public BOGetCarVideosErrorEvent(String carWebId) {
        this.carWebId = carWebId;
    }

    public String getCarWebId() {
        return carWebId;
    }
}
