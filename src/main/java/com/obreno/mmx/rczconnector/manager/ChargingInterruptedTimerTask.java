package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.rczconnector.enums.CableDetected;
import com.obreno.mmx.rczconnector.enums.HmiState;
import com.obreno.mmx.rczconnector.enums.RczNotification;
import com.obreno.mmx.rczconnector.utils.Methods;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.TimerTask;


/**
 * Timer task that checks the charge state once per run. It then cancels the timer from
 * chargingInterruptedTimer, whether or not a notification went out.
 */
class ChargingInterruptedTimerTask extends TimerTask {
    final RCZManager rczManager;

    ChargingInterruptedTimerTask(RCZManager rczManager) {
        this.rczManager = rczManager;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        // CHARGE_INTERRUPTED is sent only when all of these hold: the interrupted flag is set,
        // lastVehicleState is non-null, its charging state is non-null, the cable is PLUGGED, socBatt is
        // below 100, and the HMI state is not INPROGRESS. Any failed check falls straight through
        // to the timer teardown.
        if (!Methods.getChargeInterrupted(this.rczManager.context)) {
        } else {
            if (this.rczManager.lastVehicleState == null) {
            } else {
                if (this.rczManager.lastVehicleState.getChargingState() == null) {
                } else {
                    if (this.rczManager.lastVehicleState.getChargingState().getCableDetected() != CableDetected.PLUGGED) {
                    } else {
                        // socBatt of 100 or more suppresses the notification; 99 still sends it.
                        if (this.rczManager.lastVehicleState.getChargingState().getSocBatt() >= 100) {
                        } else {
                            if (this.rczManager.lastVehicleState.getChargingState().getHmiState() == HmiState.INPROGRESS) {
                            } else {
                                if (this.rczManager.rczProcessCallback == null) {
                                } else {
                                    // An exception from the listener is logged under
                                    // "checkNewVehicleState" and swallowed, so the teardown below
                                    // still runs.
                                    try {
                                        this.rczManager.rczProcessCallback.didReceiveRCZNotification(RczNotification.CHARGE_INTERRUPTED);
                                    } catch (Exception e) {
                                        Logger.get().e(RCZManager.class, "RCZConnector", "checkNewVehicleState", e.toString());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The timer is cancelled first; only then is chargingInterruptedTimer given null.
        this.rczManager.chargingInterruptedTimer.cancel();
        this.rczManager.chargingInterruptedTimer = null;
    }

}
