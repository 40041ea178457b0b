package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.lights.LightsRemoteRequest;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;


/**
 * Token callback bound to one lights request. Every outcome is reported to the RCZCommandCallback
 * from access$1600 under that request's correlation id.
 */
class RCZManagerCallback14 implements RCZTokenCallback {
    final /* synthetic */ LightsRemoteRequest val$lightsRemoteRequest;
    final /* synthetic */ RCZManager this$0;

    RCZManagerCallback14(RCZManager this$0, LightsRemoteRequest lightsRemoteRequest) {
        this.this$0 = this$0;
        this.val$lightsRemoteRequest = lightsRemoteRequest;
    }

    public void onRCZTokenSuccess(String tokenRcz) {
        // The token and the lights topic must be on the request before it is handed to RCZManager
        // below. Otherwise the stored request and access$1500 would see it without them.
        this.val$lightsRemoteRequest.setAccessToken(tokenRcz);
        this.val$lightsRemoteRequest.setTopic(RCZManager.access$1300(this.this$0).getString(R.string.resource_lights));
        // The request is stored, then its message, both before access$1500 runs with the same
        // request.
        RCZManager.access$302(this.this$0, this.val$lightsRemoteRequest);
        RCZManager.access$1402(this.this$0, this.val$lightsRemoteRequest.getMessage());
        RCZManager.access$1500(this.this$0, this.val$lightsRemoteRequest);
        // onSuccess is only reached after access$1500 has returned. If no command callback is
        // registered, the outcome goes unreported.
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
            // The HUTError is converted by toRCZError, so callers only ever receive RCZError
            // values.
            RCZManager.access$1600(this.this$0).onFailure(this.val$lightsRemoteRequest.getCorrelationId(), ErrorExtensionsKt.toRCZError(error));
        }
    }

    public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
        // An OTP prompt needs the command callback. Without one, the request ends here with no
        // further call.
        if (RCZManager.access$1600(this.this$0) == null) {
        } else {
            // The wrapper keeps a link back to this callback, so a later OTP error carries this
            // request's correlation id.
            RCZManager.access$1600(this.this$0).onNeedOTP(new RCZManagerCallback14_1(this));
        }
    }

}
