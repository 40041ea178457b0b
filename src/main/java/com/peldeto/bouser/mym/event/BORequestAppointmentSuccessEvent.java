/*
 * Carries the DealerAppointmentBO passed to its constructor to whoever receives the event. It is
 * exposed only through a getter, so the reference is fixed once the event is built.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.DealerAppointmentBO;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when a dealer appointment is requested.
 */
public class BORequestAppointmentSuccessEvent extends AbstractEvent {

    private DealerAppointmentBO dealerAppointmentBO;

    public BORequestAppointmentSuccessEvent(DealerAppointmentBO dealerAppointmentBO) {
        this.dealerAppointmentBO = dealerAppointmentBO;
    }

    public DealerAppointmentBO getDealerAppointmentBO() {
        return dealerAppointmentBO;
    }
}
