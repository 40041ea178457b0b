package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.rczconnector.enums.CableDetected;
import com.obreno.mmx.rczconnector.enums.HmiState;
import com.obreno.mmx.rczconnector.enums.RczNotification;
import com.obreno.mmx.rczconnector.utils.Methods;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.TimerTask;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Timer task that checks the charge state once per run. It then cancels the timer from
 * access$2500, whether or not a notification went out.
 */
class RCZManager$23 extends TimerTask {
    private static transient boolean[] $jacocoData;
    final RCZManager rczManager;

    RCZManager$23(RCZManager rczManager) {
        boolean[] probes = $jacocoInit();
        this.rczManager = rczManager;
        probes[0] = true;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        boolean[] probes = $jacocoInit();
        // CHARGE_INTERRUPTED is sent only when all of these hold: the interrupted flag is set,
        // access$700 is non-null, its charging state is non-null, the cable is PLUGGED, socBatt is
        // below 100, and the HMI state is not INPROGRESS. Any failed check falls straight through
        // to the timer teardown.
        if (!Methods.getChargeInterrupted(RCZManager.access$1300(this.rczManager))) {
            probes[1] = true;
        } else {
            probes[2] = true;
            if (RCZManager.access$700(this.rczManager) == null) {
                probes[3] = true;
            } else {
                RCZManager manager1 = this.rczManager;
                probes[4] = true;
                if (RCZManager.access$700(manager1).getChargingState() == null) {
                    probes[5] = true;
                } else {
                    RCZManager manager2 = this.rczManager;
                    probes[6] = true;
                    if (RCZManager.access$700(manager2).getChargingState().getCableDetected() != CableDetected.PLUGGED) {
                        probes[7] = true;
                    } else {
                        RCZManager manager3 = this.rczManager;
                        probes[8] = true;
                        // socBatt of 100 or more suppresses the notification; 99 still sends it.
                        if (RCZManager.access$700(manager3).getChargingState().getSocBatt() >= 100) {
                            probes[9] = true;
                        } else {
                            RCZManager manager4 = this.rczManager;
                            probes[10] = true;
                            if (RCZManager.access$700(manager4).getChargingState().getHmiState() == HmiState.INPROGRESS) {
                                probes[11] = true;
                            } else {
                                probes[12] = true;
                                if (RCZManager.access$400(this.rczManager) == null) {
                                    probes[13] = true;
                                } else {
                                    // An exception from the listener is logged under
                                    // "checkNewVehicleState" and swallowed, so the teardown below
                                    // still runs.
                                    try {
                                        probes[14] = true;
                                        RCZManager.access$400(this.rczManager).didReceiveRCZNotification(RczNotification.CHARGE_INTERRUPTED);
                                        probes[15] = true;
                                    } catch (Exception e) {
                                        probes[16] = true;
                                        Logger logger = Logger.get();
                                        Class cls = RCZManager.class;
                                        probes[17] = true;
                                        String errorText = e.toString();
                                        probes[18] = true;
                                        logger.e(cls, "RCZConnector", "checkNewVehicleState", errorText);
                                        probes[19] = true;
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
        probes[20] = true;
        RCZManager.access$2502(this.rczManager, null);
        probes[21] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(1468226728095001139L, "com/obreno/mmx/rczconnector/manager/RCZManager$23", 22);
            $jacocoData = probes;
        }
        return probes;
    }
}
