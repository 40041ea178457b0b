package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.authent.callbacks.CustomerIDCallback;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;
import com.peldeto.mmx.utility.logger.util.Logger;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * First step of the connect flow: a customer id leads to a token request, and a failure ends the
 * flow.
 */
class RCZManager$20 implements CustomerIDCallback {
    private static transient boolean[] $jacocoData;
    final RCZManager rczManager;

    RCZManager$20(RCZManager manager) {
        boolean[] probes = $jacocoInit();
        this.rczManager = manager;
        probes[0] = true;
    }

    /**
     * The customer id is stored through access$1702 before the token is requested, so it is
     * already in place when the token callbacks run.
     */
    @Override // com.obreno.mmx.authent.callbacks.CustomerIDCallback
    public void onSuccess(String customerId) {
        boolean[] probes = $jacocoInit();
        RCZManager.access$1702(this.rczManager, customerId);
        probes[1] = true;
        RCZManager.access$1900(this.rczManager).getRCZToken(false, new RCZManager$20$1(this));
        probes[2] = true;
    }

    /**
     * The failure is logged at warning level, then converted by toRCZError and reported to the
     * connect callback's onError.
     */
    @Override // com.obreno.mmx.authent.callbacks.CustomerIDCallback
    public void onFailure(AMError amError) {
        boolean[] probes = $jacocoInit();
        Logger logger = Logger.get();
        probes[3] = true;
        String errorText = amError.toString();
        probes[4] = true;
        logger.w(RCZManager.class, "RCZConnector", "getCustomerID::onFailure", errorText);
        probes[5] = true;
        RCZManager.access$200(this.rczManager).onError(ErrorExtensionsKt.toRCZError(amError));
        probes[6] = true;
    }

    // Lazily fetches the coverage probe array for this class
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-8061327736544536426L, "com/obreno/mmx/rczconnector/manager/RCZManager$20", 7);
            $jacocoData = probes;
        }
        return probes;
    }
}
