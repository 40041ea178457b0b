package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.horn.HornRemoteRequest;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;


/**
 * Token callback for a single horn request. Results reach the command callback from callback
 * under that request's correlation id.
 */
class HornWithOTPTokenCallback implements RCZTokenCallback {
    final /* synthetic */ HornRemoteRequest val$hornRemoteRequest;
    final /* synthetic */ RCZManager this$0;

    HornWithOTPTokenCallback(RCZManager this$0, HornRemoteRequest hornRemoteRequest) {
        this.this$0 = this$0;
        this.val$hornRemoteRequest = hornRemoteRequest;
    }

    public void onRCZTokenSuccess(String tokenRcz) {
        // The token and horn topic must be set before the request is stored on RCZManager and
        // given to sendRemoteRequest.
        this.val$hornRemoteRequest.setAccessToken(tokenRcz);
        this.val$hornRemoteRequest.setTopic(this.this$0.context.getString(R.string.resource_horn));
        // The request is stored, then its message, both before sendRemoteRequest runs.
        this.this$0.lastRemoteRequest = this.val$hornRemoteRequest;
        this.this$0.lastSentMessage = this.val$hornRemoteRequest.getMessage();
        this.this$0.sendRemoteRequest(this.val$hornRemoteRequest);
        // Success is signalled only after sendRemoteRequest returns. If no command callback is set,
        // nothing is reported.
        if (this.this$0.callback == null) {
        } else {
            this.this$0.callback.onSuccess(this.val$hornRemoteRequest.getCorrelationId());
        }
    }

    public void onRCZTokenError(HUTError error) {
        if (this.this$0.callback == null) {
        } else {
            // toRCZError converts the HUTError so the command callback always receives an
            // RCZError.
            this.this$0.callback.onFailure(this.val$hornRemoteRequest.getCorrelationId(), ErrorExtensionsKt.toRCZError(error));
        }
    }

    public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
        // Without a command callback, no OTP prompt is shown and the request stops here.
        if (this.this$0.callback == null) {
        } else {
            // The wrapper points back to this callback, so OTP outcomes use this horn request's
            // correlation id.
            this.this$0.callback.onNeedOTP(new HornWithOTPNeedOTPCallback(this));
        }
    }

}
