package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.lights.LightsRemoteRequest;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;


/**
 * Token callback tied to a single lights request. Results go to the RCZCommandCallback from
 * access$1600, keyed by that request's correlation id.
 */
class RCZManagerCallback15 implements RCZTokenCallback {
    final /* synthetic */ LightsRemoteRequest val$lightsRemoteRequest;
    final /* synthetic */ RCZManager this$0;

    RCZManagerCallback15(RCZManager this$0, LightsRemoteRequest lightsRemoteRequest) {
        this.this$0 = this$0;
        this.val$lightsRemoteRequest = lightsRemoteRequest;
    }

    public void onRCZTokenSuccess(String tokenRcz) {
        // Token and lights topic are set first, so the request stored on RCZManager and given to
        // access$1500 already carries both.
        this.val$lightsRemoteRequest.setAccessToken(tokenRcz);
        this.val$lightsRemoteRequest.setTopic(RCZManager.access$1300(this.this$0).getString(R.string.resource_lights));
        // The request and its message are handed to RCZManager before access$1500 is called.
        RCZManager.access$302(this.this$0, this.val$lightsRemoteRequest);
        RCZManager.access$1402(this.this$0, this.val$lightsRemoteRequest.getMessage());
        RCZManager.access$1500(this.this$0, this.val$lightsRemoteRequest);
        // Success is reported only once access$1500 has returned. If no command callback is set,
        // no outcome is delivered.
        if (RCZManager.access$1600(this.this$0) == null) {
        } else {
            RCZCommandCallback callback = RCZManager.access$1600(this.this$0);
            String correlationId = this.val$lightsRemoteRequest.getCorrelationId();
            callback.onSuccess(correlationId);
        }
    }

    public void onRCZTokenError(HUTError error) {
        if (RCZManager.access$1600(this.this$0) == null) {
        } else {
            // toRCZError turns the HUTError into an RCZError before it is passed to onFailure.
            RCZManager.access$1600(this.this$0).onFailure(this.val$lightsRemoteRequest.getCorrelationId(), ErrorExtensionsKt.toRCZError(error));
        }
    }

    public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
        // Without a command callback, no OTP prompt is raised and the request stops here.
        if (RCZManager.access$1600(this.this$0) == null) {
        } else {
            // The wrapper links back to this callback, so OTP results refer to this request's
            // correlation id.
            RCZManager.access$1600(this.this$0).onNeedOTP(new RCZManagerCallback15_1(this));
        }
    }

}
