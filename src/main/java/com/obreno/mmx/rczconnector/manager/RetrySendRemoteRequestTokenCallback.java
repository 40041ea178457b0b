package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.Objects;


/**
 * Token callback for a retried remote request. Every outcome first passes false to canRetrySendingRemote.
 * The request in lastRemoteRequest is resent on success and discarded on error or on an OTP demand.
 */
class RetrySendRemoteRequestTokenCallback implements RCZTokenCallback {
    final RCZManager rczManager;

    RetrySendRemoteRequestTokenCallback(RCZManager rczManager) {
        this.rczManager = rczManager;
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenSuccess(String token) {
        this.rczManager.canRetrySendingRemote = false;
        // Both maps are keyed by the current correlation ID. Their entries must be removed before
        // updateCorrelationId replaces it, or the old key is lost.
        this.rczManager.remoteRequestList.remove(this.rczManager.lastRemoteRequest.getCorrelationId());
        this.rczManager.remoteRequestListenerList.remove(this.rczManager.lastRemoteRequest.getCorrelationId());
        // The new token replaces the old one, and the message is cleared before the request is
        // resent.
        this.rczManager.lastRemoteRequest.setAccessToken(token);
        this.rczManager.lastRemoteRequest.setMessage(null);
        // The resent request gets a fresh correlation ID, and onSuccess reports that new ID.
        this.rczManager.lastRemoteRequest.updateCorrelationId();
        Logger.get().d(RCZManager.class, "RCZConnector", "retrySendRemoteRequest", "remote request to retry:" + this.rczManager.lastRemoteRequest);
        this.rczManager.sendRemoteRequest(this.rczManager.lastRemoteRequest);
        // Without a command callback the request is still resent; it is just not
        // reported.
        if (this.rczManager.callback == null) {
        } else {
            this.rczManager.callback.onSuccess(this.rczManager.lastRemoteRequest.getCorrelationId());
        }
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenError(HUTError hutError) {
        this.rczManager.canRetrySendingRemote = false;
        // With an entry for this correlation ID, the pending callback fails once with the
        // converted HUTError and is removed. Without one, nothing is reported.
        if (!this.rczManager.remoteRequestListenerList.containsKey(this.rczManager.lastRemoteRequest.getCorrelationId())) {
        } else {
            RCZCommandCallback pendingCallback = this.rczManager.remoteRequestListenerList.get(this.rczManager.lastRemoteRequest.getCorrelationId());
            // A key mapped to null throws NullPointerException here rather than at onFailure.
            Objects.requireNonNull(pendingCallback);
            pendingCallback.onFailure(this.rczManager.lastRemoteRequest.getCorrelationId(), ErrorExtensionsKt.toRCZError(hutError));
            this.rczManager.remoteRequestListenerList.remove(this.rczManager.lastRemoteRequest.getCorrelationId());
        }
        // Given null only after the failure report, because that report reads the correlation ID
        // through lastRemoteRequest.
        this.rczManager.lastRemoteRequest = null;
        this.rczManager.lastSentMessage = null;
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onNeedOTP(RCZNeedOTPCallback otpCallback) {
        this.rczManager.canRetrySendingRemote = false;
        if (!this.rczManager.remoteRequestListenerList.containsKey(this.rczManager.lastRemoteRequest.getCorrelationId())) {
        } else {
            RCZCommandCallback pendingCallback = this.rczManager.remoteRequestListenerList.get(this.rczManager.lastRemoteRequest.getCorrelationId());
            Objects.requireNonNull(pendingCallback);
            // The OTP demand is not answered. The pending command fails with
            // RCZError.NeedStrongAuth instead.
            pendingCallback.onFailure(this.rczManager.lastRemoteRequest.getCorrelationId(), RCZError.NeedStrongAuth.INSTANCE);
            this.rczManager.remoteRequestListenerList.remove(this.rczManager.lastRemoteRequest.getCorrelationId());
        }
        // Unlike the error path, this path also drops the remoteRequestList entry for the ID.
        if (!this.rczManager.remoteRequestList.containsKey(this.rczManager.lastRemoteRequest.getCorrelationId())) {
        } else {
            this.rczManager.remoteRequestList.remove(this.rczManager.lastRemoteRequest.getCorrelationId());
        }
        // Cleared last, since every check above reads the correlation ID through lastRemoteRequest.
        this.rczManager.lastRemoteRequest = null;
        this.rczManager.lastSentMessage = null;
    }

}
