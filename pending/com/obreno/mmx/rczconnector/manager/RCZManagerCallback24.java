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
 * Token callback for a retried remote request. Every outcome first passes false to access$2602.
 * The request in access$300 is resent on success and discarded on error or on an OTP demand.
 */
class RCZManagerCallback24 implements RCZTokenCallback {
    final RCZManager rczManager;

    RCZManagerCallback24(RCZManager rczManager) {
        this.rczManager = rczManager;
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenSuccess(String token) {
        RCZManager.access$2602(this.rczManager, false);
        // Both maps are keyed by the current correlation ID. Their entries must be removed before
        // updateCorrelationId replaces it, or the old key is lost.
        RCZManager.access$2700(this.rczManager).remove(RCZManager.access$300(this.rczManager).getCorrelationId());
        RCZManager.access$1000(this.rczManager).remove(RCZManager.access$300(this.rczManager).getCorrelationId());
        // The new token replaces the old one, and the message is cleared before the request is
        // resent.
        RCZManager.access$300(this.rczManager).setAccessToken(token);
        RCZManager.access$300(this.rczManager).setMessage(null);
        // The resent request gets a fresh correlation ID, and onSuccess reports that new ID.
        RCZManager.access$300(this.rczManager).updateCorrelationId();
        Logger.get().d(RCZManager.class, "RCZConnector", "retrySendRemoteRequest", "remote request to retry:" + RCZManager.access$300(this.rczManager));
        RCZManager.access$1500(this.rczManager, RCZManager.access$300(this.rczManager));
        // Without a callback from access$1600 the request is still resent; it is just not
        // reported.
        if (RCZManager.access$1600(this.rczManager) == null) {
        } else {
            RCZCommandCallback callback = RCZManager.access$1600(this.rczManager);
            String correlationId = RCZManager.access$300(this.rczManager).getCorrelationId();
            callback.onSuccess(correlationId);
        }
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenError(HUTError hutError) {
        RCZManager.access$2602(this.rczManager, false);
        // With an entry for this correlation ID, the pending callback fails once with the
        // converted HUTError and is removed. Without one, nothing is reported.
        if (!RCZManager.access$1000(this.rczManager).containsKey(RCZManager.access$300(this.rczManager).getCorrelationId())) {
        } else {
            RCZCommandCallback pendingCallback = (RCZCommandCallback) RCZManager.access$1000(this.rczManager).get(RCZManager.access$300(this.rczManager).getCorrelationId());
            // A key mapped to null throws NullPointerException here rather than at onFailure.
            Objects.requireNonNull(pendingCallback);
            RCZCommandCallback command = pendingCallback;
            command.onFailure(RCZManager.access$300(this.rczManager).getCorrelationId(), ErrorExtensionsKt.toRCZError(hutError));
            RCZManager.access$1000(this.rczManager).remove(RCZManager.access$300(this.rczManager).getCorrelationId());
        }
        // Given null only after the failure report, because that report reads the correlation ID
        // through access$300.
        RCZManager.access$302(this.rczManager, null);
        RCZManager.access$1402(this.rczManager, null);
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onNeedOTP(RCZNeedOTPCallback otpCallback) {
        RCZManager.access$2602(this.rczManager, false);
        if (!RCZManager.access$1000(this.rczManager).containsKey(RCZManager.access$300(this.rczManager).getCorrelationId())) {
        } else {
            RCZCommandCallback pendingCallback = (RCZCommandCallback) RCZManager.access$1000(this.rczManager).get(RCZManager.access$300(this.rczManager).getCorrelationId());
            Objects.requireNonNull(pendingCallback);
            RCZCommandCallback command = pendingCallback;
            // The OTP demand is not answered. The pending command fails with
            // RCZError.NeedStrongAuth instead.
            command.onFailure(RCZManager.access$300(this.rczManager).getCorrelationId(), RCZError.NeedStrongAuth.INSTANCE);
            RCZManager.access$1000(this.rczManager).remove(RCZManager.access$300(this.rczManager).getCorrelationId());
        }
        // Unlike the error path, this path also drops the access$2700 entry for the ID.
        if (!RCZManager.access$2700(this.rczManager).containsKey(RCZManager.access$300(this.rczManager).getCorrelationId())) {
        } else {
            RCZManager.access$2700(this.rczManager).remove(RCZManager.access$300(this.rczManager).getCorrelationId());
        }
        // Cleared last, since every check above reads the correlation ID through access$300.
        RCZManager.access$302(this.rczManager, null);
        RCZManager.access$1402(this.rczManager, null);
    }

}
