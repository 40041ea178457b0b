package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.horn.HornRemoteRequest;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;


/**
 * Token callback bound to one horn request. Each outcome goes to the command callback from
 * callback with that request's correlation id.
 */
class HornTokenCallback implements RCZTokenCallback {
    final HornRemoteRequest hornRemoteRequest;
    final RCZManager rczManager;

    HornTokenCallback(RCZManager rczManager, HornRemoteRequest hornRemoteRequest) {
        this.rczManager = rczManager;
        this.hornRemoteRequest = hornRemoteRequest;
    }

    public void onRCZTokenSuccess(String tokenRcz) {
        // Token and horn topic are set before the request is stored and passed to sendRemoteRequest, so
        // both see them.
        this.hornRemoteRequest.setAccessToken(tokenRcz);
        this.hornRemoteRequest.setTopic(this.rczManager.context.getString(R.string.resource_horn));
        // The request, then its message, are handed to RCZManager ahead of sendRemoteRequest.
        this.rczManager.lastRemoteRequest = this.hornRemoteRequest;
        this.rczManager.lastSentMessage = this.hornRemoteRequest.getMessage();
        this.rczManager.sendRemoteRequest(this.hornRemoteRequest);
        // onSuccess follows sendRemoteRequest returning. With no command callback, the result is not
        // reported.
        if (this.rczManager.callback == null) {
        } else {
            this.rczManager.callback.onSuccess(this.hornRemoteRequest.getCorrelationId());
        }
    }

    public void onRCZTokenError(HUTError error) {
        if (this.rczManager.callback == null) {
        } else {
            // The HUTError is mapped through toRCZError, so onFailure always receives an RCZError.
            this.rczManager.callback.onFailure(this.hornRemoteRequest.getCorrelationId(), ErrorExtensionsKt.toRCZError(error));
        }
    }

    public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
        // No command callback means no OTP prompt, and the request ends without a further call.
        if (this.rczManager.callback == null) {
        } else {
            // The wrapper refers back here, so the OTP outcome carries this horn request's
            // correlation id.
            this.rczManager.callback.onNeedOTP(new HornNeedOTPCallback(this));
        }
    }

}
