package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * RemoteResponse whose type is always WAKE_UP_REMOTE_RESPONSE, which is case 6 in the switch map
 * of RCZManager$26.
 */
class RCZManager$3 extends RemoteResponse {
    private static transient boolean[] $jacocoData;
    final RCZManager rczManager;

    RCZManager$3(RCZManager rczManager) {
        boolean[] probes = $jacocoInit();
        this.rczManager = rczManager;
        probes[0] = true;
    }

    @Override // com.obreno.mmx.rczconnector.bo.RemoteResponse
    public RemoteResponseType getRemoteResponseType() {
        boolean[] probes = $jacocoInit();
        // Returned on every call, whatever the state of rczManager.
        RemoteResponseType remoteResponseType = RemoteResponseType.WAKE_UP_REMOTE_RESPONSE;
        probes[1] = true;
        return remoteResponseType;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-1350573500718306221L, "com/obreno/mmx/rczconnector/manager/RCZManager$3", 2);
            $jacocoData = probes;
        }
        return probes;
    }
}
