/*
 * Pairs the loaded playlists with the web id of the car model they belong to, so subscribers can
 * tell which request the answer is for. Both values are fixed at construction.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.PlaylistBO;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;
import java.util.List;

/**
 * Event when the video playlists of a car model are loaded.
 */
public class BOGetCarVideosSuccessEvent extends AbstractEvent {

    private String carWebId;

    private List<PlaylistBO> playlistBOs;

    public BOGetCarVideosSuccessEvent(String carWebId, List<PlaylistBO> playlistBOs) {
        this.carWebId = carWebId;
        this.playlistBOs = playlistBOs;
    }

    public String getCarWebId() {
        return carWebId;
    }

    public List<PlaylistBO> getPlaylistBOs() {
        return playlistBOs;
    }
}
