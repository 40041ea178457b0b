package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.rczconnector.enums.CableDetected;
import com.obreno.mmx.rczconnector.enums.HmiState;
import com.obreno.mmx.rczconnector.enums.RczNotification;
import com.obreno.mmx.rczconnector.utils.Methods;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.TimerTask;


/**
 * Timer task that checks the charge state once per run. It then cancels the timer from
 * access$2500, whether or not a notification went out.
 */
class RCZManagerCallback23 extends TimerTask {
    final RCZManager rczManager;

    RCZManagerCallback23(RCZManager rczManager) {
        this.rczManager = rczManager;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        // CHARGE_INTERRUPTED is sent only when all of these hold: the interrupted flag is set,
        // access$700 is non-null, its charging state is non-null, the cable is PLUGGED, socBatt is
        // below 100, and the HMI state is not INPROGRESS. Any failed check falls straight through
        // to the timer teardown.
        if (!Methods.getChargeInterrupted(RCZManager.access$1300(this.rczManager))) {
        } else {
            if (RCZManager.access$700(this.rczManager) == null) {
            } else {
                RCZManager manager1 = this.rczManager;
                if (RCZManager.access$700(manager1).getChargingState() == null) {
                } else {
                    RCZManager manager2 = this.rczManager;
                    if (RCZManager.access$700(manager2).getChargingState().getCableDetected() != CableDetected.PLUGGED) {
                    } else {
                        RCZManager manager3 = this.rczManager;
                        // socBatt of 100 or more suppresses the notification; 99 still sends it.
                        if (RCZManager.access$700(manager3).getChargingState().getSocBatt() >= 100) {
                        } else {
                            RCZManager manager4 = this.rczManager;
                            if (RCZManager.access$700(manager4).getChargingState().getHmiState() == HmiState.INPROGRESS) {
                            } else {
                                if (RCZManager.access$400(this.rczManager) == null) {
                                } else {
                                    // An exception from the listener is logged under
                                    // "checkNewVehicleState" and swallowed, so the teardown below
                                    // still runs.
                                    try {
                                        RCZManager.access$400(this.rczManager).didReceiveRCZNotification(RczNotification.CHARGE_INTERRUPTED);
                                    } catch (Exception e) {
                                        Logger logger = Logger.get();
                                        Class cls = RCZManager.class;
                                        String errorText = e.toString();
                                        logger.e(cls, "RCZConnector", "checkNewVehicleState", errorText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The timer is cancelled first; only then is access$2502 given null.
        RCZManager.access$2500(this.rczManager).cancel();
        RCZManager.access$2502(this.rczManager, null);
    }

}
