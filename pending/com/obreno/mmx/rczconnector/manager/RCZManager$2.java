package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Response whose type is fixed. Anything that dispatches on getRemoteResponseType treats every
 * instance as a charging response.
 */
class RCZManager$2 extends RemoteResponse {
    private static transient boolean[] $jacocoData;
    final RCZManager rczManager;

    RCZManager$2(RCZManager manager) {
        boolean[] probes = $jacocoInit();
        this.rczManager = manager;
        probes[0] = true;
    }

    /**
     * Returns CHARGING_REMOTE_RESPONSE on every call, whatever the instance.
     */
    @Override // com.obreno.mmx.rczconnector.bo.RemoteResponse
    public RemoteResponseType getRemoteResponseType() {
        boolean[] probes = $jacocoInit();
        RemoteResponseType remoteResponseType = RemoteResponseType.CHARGING_REMOTE_RESPONSE;
        probes[1] = true;
        return remoteResponseType;
    }

    // Lazily fetches the coverage probe array for this class
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(4282579620113763341L, "com/obreno/mmx/rczconnector/manager/RCZManager$2", 2);
            $jacocoData = probes;
        }
        return probes;
    }
}
