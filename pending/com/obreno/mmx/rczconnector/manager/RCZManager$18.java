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
 * Token callback for one preconditioning request. When a token arrives, it completes the captured
 * request and sends it. Outcomes are reported to the command callback only when one is set.
 */
class RCZManager$18 implements RCZTokenCallback {
    private static transient boolean[] $jacocoData;
    final RCZManager rczManager;
    final PreconditioningRemoteRequest val$preconditioningRemoteRequest;
    final PreconditioningRequestData val$programs;

    RCZManager$18(RCZManager manager, PreconditioningRemoteRequest preconditioningRemoteRequest, PreconditioningRequestData programs) {
        boolean[] probes = $jacocoInit();
        this.rczManager = manager;
        this.val$preconditioningRemoteRequest = preconditioningRemoteRequest;
        this.val$programs = programs;
        probes[0] = true;
    }

    /**
     * Token and topic are set before access$302 and access$1500 receive the request, so both get a
     * complete request. Success is reported only after access$1500 returns, under the request's
     * own correlation id.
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
     * A token failure is converted with toRCZError and reported under the same correlation id. It
     * is dropped when no command callback is set.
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

    /**
     * The OTP prompt reaches the command callback through RCZManager$18$1. Without a command
     * callback the prompt is ignored, and nothing is sent from here.
     */
    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onNeedOTP(final RCZNeedOTPCallback rczNeedOTPCallback) {
        boolean[] probes = $jacocoInit();
        if (RCZManager.access$1600(this.rczManager) == null) {
            probes[16] = true;
        } else {
            probes[17] = true;
            RCZManager.access$1600(this.rczManager).onNeedOTP(new RCZManager$18$1(this));
            probes[18] = true;
        }
        probes[19] = true;
    }

    // Lazily fetches the coverage probe array for this class
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            // 20 slots cover probe indices 0 to 19 used above, so adding a probe means raising
            // this count.
            probes = Offline.getProbes(-675316319398386135L, "com/obreno/mmx/rczconnector/manager/RCZManager$18", 20);
            $jacocoData = probes;
        }
        return probes;
    }
}
