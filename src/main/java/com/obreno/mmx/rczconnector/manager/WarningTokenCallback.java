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
    final /* synthetic */ LightsRemoteRequest val$lightsRemoteRequest;
    final /* synthetic */ RCZManager this$0;

    WarningTokenCallback(RCZManager this$0, LightsRemoteRequest lightsRemoteRequest) {
        this.this$0 = this$0;
        this.val$lightsRemoteRequest = lightsRemoteRequest;
    }

    public void onRCZTokenSuccess(String tokenRcz) {
        // The token and the lights topic must be on the request before it is handed to RCZManager
        // below. Otherwise the stored request and sendRemoteRequest would see it without them.
        this.val$lightsRemoteRequest.setAccessToken(tokenRcz);
        this.val$lightsRemoteRequest.setTopic(this.this$0.context.getString(R.string.resource_lights));
        // The request is stored, then its message, both before sendRemoteRequest runs with the same
        // request.
        this.this$0.lastRemoteRequest = this.val$lightsRemoteRequest;
        this.this$0.lastSentMessage = this.val$lightsRemoteRequest.getMessage();
        this.this$0.sendRemoteRequest(this.val$lightsRemoteRequest);
        // onSuccess is only reached after sendRemoteRequest has returned. If no command callback is
        // registered, the outcome goes unreported.
        if (this.this$0.callback == null) {
        } else {
            this.this$0.callback.onSuccess(this.val$lightsRemoteRequest.getCorrelationId());
        }
    }

    public void onRCZTokenError(HUTError error) {
        if (this.this$0.callback == null) {
        } else {
            // The HUTError is converted by toRCZError, so callers only ever receive RCZError
            // values.
            this.this$0.callback.onFailure(this.val$lightsRemoteRequest.getCorrelationId(), ErrorExtensionsKt.toRCZError(error));
        }
    }

    public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
        // An OTP prompt needs the command callback. Without one, the request ends here with no
        // further call.
        if (this.this$0.callback == null) {
        } else {
            // The wrapper keeps a link back to this callback, so a later OTP error carries this
            // request's correlation id.
            this.this$0.callback.onNeedOTP(new WarningNeedOTPCallback(this));
        }
    }

}
