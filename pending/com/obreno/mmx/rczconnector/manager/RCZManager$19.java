package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningRemoteRequest;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningRequestData;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Same token flow as RCZManager$18 for a preconditioning request with programs. The OTP path
 * continues through RCZManager$19$1, which hands the programs back to the manager.
 */
class RCZManager$19 implements RCZTokenCallback {
    private static transient boolean[] $jacocoData;
    final RCZManager rczManager;
    final PreconditioningRemoteRequest val$preconditioningRemoteRequest;
    final PreconditioningRequestData val$programs;

    RCZManager$19(RCZManager manager, PreconditioningRemoteRequest preconditioningRemoteRequest, PreconditioningRequestData programs) {
        boolean[] probes = $jacocoInit();
        this.rczManager = manager;
        this.val$preconditioningRemoteRequest = preconditioningRemoteRequest;
        this.val$programs = programs;
        probes[0] = true;
    }

    /**
     * Token and topic are set before access$302 and access$1500 receive the request. onSuccess
     * follows only after access$1500 returns and carries the request's correlation id.
     */
    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenSuccess(String rczToken) {
        boolean[] probes = $jacocoInit();
        this.val$preconditioningRemoteRequest.setAccessToken(rczToken);
        probes[1] = true;
        this.val$preconditioningRemoteRequest.setTopic(RCZManager.access$1300(this.rczManager).getString(R.string.resource_preconditioning));
        probes[2] = true;
        RCZManager.access$302(this.rczManager, this.val$preconditioningRemoteRequest);
        probes[3] = true;
        RCZManager.access$1402(this.rczManager, this.val$preconditioningRemoteRequest.getMessage());
        probes[4] = true;
        RCZManager.access$1500(this.rczManager, this.val$preconditioningRemoteRequest);
        probes[5] = true;
        // With no command callback set, the request is still passed on, but no success is
        // reported.
        if (RCZManager.access$1600(this.rczManager) == null) {
            probes[6] = true;
        } else {
            probes[7] = true;
            RCZCommandCallback callback = RCZManager.access$1600(this.rczManager);
            PreconditioningRemoteRequest preconditioningRemoteRequest = this.val$preconditioningRemoteRequest;
            probes[8] = true;
            String correlationId = preconditioningRemoteRequest.getCorrelationId();
            probes[9] = true;
            callback.onSuccess(correlationId);
            probes[10] = true;
        }
        probes[11] = true;
    }

    /**
     * A token failure is converted with toRCZError and reported under the same correlation id,
     * only when a command callback is set.
     */
    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenError(HUTError hutError) {
        boolean[] probes = $jacocoInit();
        if (RCZManager.access$1600(this.rczManager) == null) {
            probes[12] = true;
        } else {
            probes[13] = true;
            RCZManager.access$1600(this.rczManager)
                    .onFailure(this.val$preconditioningRemoteRequest.getCorrelationId(), ErrorExtensionsKt.toRCZError(hutError));
            probes[14] = true;
        }
        probes[15] = true;
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
        boolean[] probes = $jacocoInit();
        // A null rczNeedOTPCallback also suppresses the prompt, so in that case the command
        // callback is never asked for an OTP.
        if (rczNeedOTPCallback == null || RCZManager.access$1600(this.rczManager) == null) {
            probes[16] = true;
        } else {
            probes[17] = true;
            RCZManager.access$1600(this.rczManager).onNeedOTP(new RCZManager$19$1(this));
            probes[18] = true;
        }
        probes[19] = true;
    }

    // Lazily fetches the coverage probe array for this class
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            // 20 slots cover probe indices 0 to 19 used above.
            probes = Offline.getProbes(7208657733510227891L, "com/obreno/mmx/rczconnector/manager/RCZManager$19", 20);
            $jacocoData = probes;
        }
        return probes;
    }
}
