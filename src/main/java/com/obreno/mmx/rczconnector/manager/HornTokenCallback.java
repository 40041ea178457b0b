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
    final /* synthetic */ HornRemoteRequest val$hornRemoteRequest;
    final /* synthetic */ RCZManager this$0;

    HornTokenCallback(RCZManager this$0, HornRemoteRequest hornRemoteRequest) {
        this.this$0 = this$0;
        this.val$hornRemoteRequest = hornRemoteRequest;
    }

    public void onRCZTokenSuccess(String tokenRcz) {
        // Token and horn topic are set before the request is stored and passed to sendRemoteRequest, so
        // both see them.
        this.val$hornRemoteRequest.setAccessToken(tokenRcz);
        this.val$hornRemoteRequest.setTopic(this.this$0.context.getString(R.string.resource_horn));
        // The request, then its message, are handed to RCZManager ahead of sendRemoteRequest.
        this.this$0.lastRemoteRequest = this.val$hornRemoteRequest;
        this.this$0.lastSentMessage = this.val$hornRemoteRequest.getMessage();
        this.this$0.sendRemoteRequest(this.val$hornRemoteRequest);
        // onSuccess follows sendRemoteRequest returning. With no command callback, the result is not
        // reported.
        if (this.this$0.callback == null) {
        } else {
            this.this$0.callback.onSuccess(this.val$hornRemoteRequest.getCorrelationId());
        }
    }

    public void onRCZTokenError(HUTError error) {
        if (this.this$0.callback == null) {
        } else {
            // The HUTError is mapped through toRCZError, so onFailure always receives an RCZError.
            this.this$0.callback.onFailure(this.val$hornRemoteRequest.getCorrelationId(), ErrorExtensionsKt.toRCZError(error));
        }
    }

    public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
        // No command callback means no OTP prompt, and the request ends without a further call.
        if (this.this$0.callback == null) {
        } else {
            // The wrapper refers back here, so the OTP outcome carries this horn request's
            // correlation id.
            this.this$0.callback.onNeedOTP(new HornNeedOTPCallback(this));
        }
    }

}
