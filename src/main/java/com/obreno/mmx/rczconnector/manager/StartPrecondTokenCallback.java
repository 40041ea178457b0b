package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningRemoteRequest;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningRequestData;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;


/**
 * Token callback for one preconditioning request. When a token arrives, it completes the captured
 * request and sends it. Outcomes are reported to the command callback only when one is set.
 */
class StartPrecondTokenCallback implements RCZTokenCallback {
    final RCZManager rczManager;
    final PreconditioningRemoteRequest preconditioningRemoteRequest;
    final PreconditioningRequestData programs;

    StartPrecondTokenCallback(RCZManager manager, PreconditioningRemoteRequest preconditioningRemoteRequest, PreconditioningRequestData programs) {
        this.rczManager = manager;
        this.preconditioningRemoteRequest = preconditioningRemoteRequest;
        this.programs = programs;
    }

    /**
     * Token and topic are set before lastRemoteRequest and sendRemoteRequest receive the request, so both get a
     * complete request. Success is reported only after sendRemoteRequest returns, under the request's
     * own correlation id.
     */
    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenSuccess(String rczToken) {
        this.preconditioningRemoteRequest.setAccessToken(rczToken);
        this.preconditioningRemoteRequest.setTopic(this.rczManager.context.getString(R.string.resource_preconditioning));
        this.rczManager.lastRemoteRequest = this.preconditioningRemoteRequest;
        this.rczManager.lastSentMessage = this.preconditioningRemoteRequest.getMessage();
        this.rczManager.sendRemoteRequest(this.preconditioningRemoteRequest);
        // With no command callback set, the request is still passed on, but no success is
        // reported.
        if (this.rczManager.callback == null) {
        } else {
            this.rczManager.callback.onSuccess(this.preconditioningRemoteRequest.getCorrelationId());
        }
    }

    /**
     * A token failure is converted with toRCZError and reported under the same correlation id. It
     * is dropped when no command callback is set.
     */
    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenError(HUTError hutError) {
        if (this.rczManager.callback == null) {
        } else {
            this.rczManager.callback
                    .onFailure(this.preconditioningRemoteRequest.getCorrelationId(), ErrorExtensionsKt.toRCZError(hutError));
        }
    }

    /**
     * The OTP prompt reaches the command callback through StartPrecondNeedOTPCallback. Without a command
     * callback the prompt is ignored, and nothing is sent from here.
     */
    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onNeedOTP(final RCZNeedOTPCallback rczNeedOTPCallback) {
        if (this.rczManager.callback == null) {
        } else {
            this.rczManager.callback.onNeedOTP(new StartPrecondNeedOTPCallback(this));
        }
    }

}
