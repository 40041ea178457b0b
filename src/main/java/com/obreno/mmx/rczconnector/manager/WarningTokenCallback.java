package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.lights.LightsRemoteRequest;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;


/**
 * Token callback bound to one lights request. Every outcome is reported to the RCZCommandCallback
 * from callback under that request's correlation id.
 */
class WarningTokenCallback implements RCZTokenCallback {
    final LightsRemoteRequest lightsRemoteRequest;
    final RCZManager rczManager;

    WarningTokenCallback(RCZManager rczManager, LightsRemoteRequest lightsRemoteRequest) {
        this.rczManager = rczManager;
        this.lightsRemoteRequest = lightsRemoteRequest;
    }

    public void onRCZTokenSuccess(String tokenRcz) {
        // The token and the lights topic must be on the request before it is handed to RCZManager
        // below. Otherwise the stored request and sendRemoteRequest would see it without them.
        this.lightsRemoteRequest.setAccessToken(tokenRcz);
        this.lightsRemoteRequest.setTopic(this.rczManager.context.getString(R.string.resource_lights));
        // The request is stored, then its message, both before sendRemoteRequest runs with the same
        // request.
        this.rczManager.lastRemoteRequest = this.lightsRemoteRequest;
        this.rczManager.lastSentMessage = this.lightsRemoteRequest.getMessage();
        this.rczManager.sendRemoteRequest(this.lightsRemoteRequest);
        // onSuccess is only reached after sendRemoteRequest has returned. If no command callback is
        // registered, the outcome goes unreported.
        if (this.rczManager.callback == null) {
        } else {
            this.rczManager.callback.onSuccess(this.lightsRemoteRequest.getCorrelationId());
        }
    }

    public void onRCZTokenError(HUTError error) {
        if (this.rczManager.callback == null) {
        } else {
            // The HUTError is converted by toRCZError, so callers only ever receive RCZError
            // values.
            this.rczManager.callback.onFailure(this.lightsRemoteRequest.getCorrelationId(), ErrorExtensionsKt.toRCZError(error));
        }
    }

    public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
        // An OTP prompt needs the command callback. Without one, the request ends here with no
        // further call.
        if (this.rczManager.callback == null) {
        } else {
            // The wrapper keeps a link back to this callback, so a later OTP error carries this
            // request's correlation id.
            this.rczManager.callback.onNeedOTP(new WarningNeedOTPCallback(this));
        }
    }

}
