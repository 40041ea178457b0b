package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.lights.LightsRemoteRequest;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;


/**
 * Token callback tied to a single lights request. Results go to the RCZCommandCallback from
 * callback, keyed by that request's correlation id.
 */
class WarningWithOTPTokenCallback implements RCZTokenCallback {
    final LightsRemoteRequest lightsRemoteRequest;
    final RCZManager rczManager;

    WarningWithOTPTokenCallback(RCZManager rczManager, LightsRemoteRequest lightsRemoteRequest) {
        this.rczManager = rczManager;
        this.lightsRemoteRequest = lightsRemoteRequest;
    }

    public void onRCZTokenSuccess(String tokenRcz) {
        // Token and lights topic are set first, so the request stored on RCZManager and given to
        // sendRemoteRequest already carries both.
        this.lightsRemoteRequest.setAccessToken(tokenRcz);
        this.lightsRemoteRequest.setTopic(this.rczManager.context.getString(R.string.resource_lights));
        // The request and its message are handed to RCZManager before sendRemoteRequest is called.
        this.rczManager.lastRemoteRequest = this.lightsRemoteRequest;
        this.rczManager.lastSentMessage = this.lightsRemoteRequest.getMessage();
        this.rczManager.sendRemoteRequest(this.lightsRemoteRequest);
        // Success is reported only once sendRemoteRequest has returned. If no command callback is set,
        // no outcome is delivered.
        if (this.rczManager.callback == null) {
        } else {
            this.rczManager.callback.onSuccess(this.lightsRemoteRequest.getCorrelationId());
        }
    }

    public void onRCZTokenError(HUTError error) {
        if (this.rczManager.callback == null) {
        } else {
            // toRCZError turns the HUTError into an RCZError before it is passed to onFailure.
            this.rczManager.callback.onFailure(this.lightsRemoteRequest.getCorrelationId(), ErrorExtensionsKt.toRCZError(error));
        }
    }

    public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
        // Without a command callback, no OTP prompt is raised and the request stops here.
        if (this.rczManager.callback == null) {
        } else {
            // The wrapper links back to this callback, so OTP results refer to this request's
            // correlation id.
            this.rczManager.callback.onNeedOTP(new WarningWithOTPNeedOTPCallback(this));
        }
    }

}
