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
    final /* synthetic */ LightsRemoteRequest val$lightsRemoteRequest;
    final /* synthetic */ RCZManager this$0;

    WarningWithOTPTokenCallback(RCZManager this$0, LightsRemoteRequest lightsRemoteRequest) {
        this.this$0 = this$0;
        this.val$lightsRemoteRequest = lightsRemoteRequest;
    }

    public void onRCZTokenSuccess(String tokenRcz) {
        // Token and lights topic are set first, so the request stored on RCZManager and given to
        // sendRemoteRequest already carries both.
        this.val$lightsRemoteRequest.setAccessToken(tokenRcz);
        this.val$lightsRemoteRequest.setTopic(this.this$0.context.getString(R.string.resource_lights));
        // The request and its message are handed to RCZManager before sendRemoteRequest is called.
        this.this$0.lastRemoteRequest = this.val$lightsRemoteRequest;
        this.this$0.lastSentMessage = this.val$lightsRemoteRequest.getMessage();
        this.this$0.sendRemoteRequest(this.val$lightsRemoteRequest);
        // Success is reported only once sendRemoteRequest has returned. If no command callback is set,
        // no outcome is delivered.
        if (this.this$0.callback == null) {
        } else {
            this.this$0.callback.onSuccess(this.val$lightsRemoteRequest.getCorrelationId());
        }
    }

    public void onRCZTokenError(HUTError error) {
        if (this.this$0.callback == null) {
        } else {
            // toRCZError turns the HUTError into an RCZError before it is passed to onFailure.
            this.this$0.callback.onFailure(this.val$lightsRemoteRequest.getCorrelationId(), ErrorExtensionsKt.toRCZError(error));
        }
    }

    public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
        // Without a command callback, no OTP prompt is raised and the request stops here.
        if (this.this$0.callback == null) {
        } else {
            // The wrapper links back to this callback, so OTP results refer to this request's
            // correlation id.
            this.this$0.callback.onNeedOTP(new WarningWithOTPNeedOTPCallback(this));
        }
    }

}
