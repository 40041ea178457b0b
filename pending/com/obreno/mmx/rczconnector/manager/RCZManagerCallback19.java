package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningRemoteRequest;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningRequestData;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;


/**
 * Same token flow as RCZManagerCallback18 for a preconditioning request with programs. The OTP path
 * continues through RCZManagerCallback19_1, which hands the programs back to the manager.
 */
class RCZManagerCallback19 implements RCZTokenCallback {
    final RCZManager rczManager;
    final PreconditioningRemoteRequest val$preconditioningRemoteRequest;
    final PreconditioningRequestData val$programs;

    RCZManagerCallback19(RCZManager manager, PreconditioningRemoteRequest preconditioningRemoteRequest, PreconditioningRequestData programs) {
        this.rczManager = manager;
        this.val$preconditioningRemoteRequest = preconditioningRemoteRequest;
        this.val$programs = programs;
    }

    /**
     * Token and topic are set before access$302 and access$1500 receive the request. onSuccess
     * follows only after access$1500 returns and carries the request's correlation id.
     */
    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenSuccess(String rczToken) {
        this.val$preconditioningRemoteRequest.setAccessToken(rczToken);
        this.val$preconditioningRemoteRequest.setTopic(RCZManager.access$1300(this.rczManager).getString(R.string.resource_preconditioning));
        RCZManager.access$302(this.rczManager, this.val$preconditioningRemoteRequest);
        RCZManager.access$1402(this.rczManager, this.val$preconditioningRemoteRequest.getMessage());
        RCZManager.access$1500(this.rczManager, this.val$preconditioningRemoteRequest);
        // With no command callback set, the request is still passed on, but no success is
        // reported.
        if (RCZManager.access$1600(this.rczManager) == null) {
        } else {
            RCZCommandCallback callback = RCZManager.access$1600(this.rczManager);
            PreconditioningRemoteRequest preconditioningRemoteRequest = this.val$preconditioningRemoteRequest;
            String correlationId = preconditioningRemoteRequest.getCorrelationId();
            callback.onSuccess(correlationId);
        }
    }

    /**
     * A token failure is converted with toRCZError and reported under the same correlation id,
     * only when a command callback is set.
     */
    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenError(HUTError hutError) {
        if (RCZManager.access$1600(this.rczManager) == null) {
        } else {
            RCZManager.access$1600(this.rczManager)
                    .onFailure(this.val$preconditioningRemoteRequest.getCorrelationId(), ErrorExtensionsKt.toRCZError(hutError));
        }
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
        // A null rczNeedOTPCallback also suppresses the prompt, so in that case the command
        // callback is never asked for an OTP.
        if (rczNeedOTPCallback == null || RCZManager.access$1600(this.rczManager) == null) {
        } else {
            RCZManager.access$1600(this.rczManager).onNeedOTP(new RCZManagerCallback19_1(this));
        }
    }

}
