/*
 * Turns a token result for a preconditioning request into one of three outcomes. On success the
 * request is sent and success is reported. On a token error the error is mapped with toRCZError
 * and reported as a failure. On an OTP demand the prompt is forwarded. Only the success path
 * changes the manager's lastRemoteRequest and lastSentMessage.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningRemoteRequest;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningRequestData;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;


/**
 * Same token flow as StartPrecondTokenCallback for a preconditioning request with programs. The OTP path
 * continues through StartPrecondWithOTPNeedOTPCallback, which hands the programs back to the manager.
 */
class StartPrecondWithOTPTokenCallback implements RCZTokenCallback {
    final RCZManager rczManager;
    final PreconditioningRemoteRequest preconditioningRemoteRequest;
    /**
     * programs is not read in this class; it is kept so the OTP path can resend with the same
     * data.
     */
    final PreconditioningRequestData programs;

    StartPrecondWithOTPTokenCallback(RCZManager manager, PreconditioningRemoteRequest preconditioningRemoteRequest, PreconditioningRequestData programs) {
        this.rczManager = manager;
        this.preconditioningRemoteRequest = preconditioningRemoteRequest;
        this.programs = programs;
    }

    /**
     * Token and topic are set before lastRemoteRequest and sendRemoteRequest receive the request. onSuccess
     * follows only after sendRemoteRequest returns and carries the request's correlation id.
     */
    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenSuccess(String rczToken) {
        this.preconditioningRemoteRequest.setAccessToken(rczToken);
        this.preconditioningRemoteRequest.setTopic(this.rczManager.context.getString(R.string.resource_preconditioning));
        // RetrySendRemoteRequestTokenCallback resends whatever lastRemoteRequest holds, so this
        // assignment makes this request the one that such a retry uses.
        this.rczManager.lastRemoteRequest = this.preconditioningRemoteRequest;
        this.rczManager.lastSentMessage = this.preconditioningRemoteRequest.getMessage();
        this.rczManager.sendRemoteRequest(this.preconditioningRemoteRequest);
        if (this.rczManager.callback == null) {
        } else {
            this.rczManager.callback.onSuccess(this.preconditioningRemoteRequest.getCorrelationId());
        }
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenError(HUTError hutError) {
        // With no command callback the token error leaves no trace, since nothing is logged or
        // stored.
        if (this.rczManager.callback == null) {
        } else {
            this.rczManager.callback
                    .onFailure(this.preconditioningRemoteRequest.getCorrelationId(), ErrorExtensionsKt.toRCZError(hutError));
        }
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
        // The prompt is forwarded only when both the token manager's listener and the command
        // callback are non-null. The incoming listener itself is never passed on; a
        // StartPrecondWithOTPNeedOTPCallback goes in its place.
        if (rczNeedOTPCallback == null || this.rczManager.callback == null) {
        } else {
            this.rczManager.callback.onNeedOTP(new StartPrecondWithOTPNeedOTPCallback(this));
        }
    }

}
