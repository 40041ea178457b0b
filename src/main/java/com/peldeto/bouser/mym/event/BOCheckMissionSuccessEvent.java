/*
 * Carries the loaded valet mission to subscribers; the mission is fixed at construction and
 * exposed only through its getter.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.MissionBO;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when a valet mission is loaded.
 */
public class BOCheckMissionSuccessEvent extends AbstractEvent {

    private MissionBO missionBO;

    public BOCheckMissionSuccessEvent(MissionBO missionBO) {
        this.missionBO = missionBO;
    }

    public MissionBO getMissionBO() {
        return missionBO;
    }
}
