package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.horn.HornRemoteRequest;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;


/**
 * Token callback for a single horn request. Results reach the command callback from access$1600
 * under that request's correlation id.
 */
class RCZManagerCallback17 implements RCZTokenCallback {
    final /* synthetic */ HornRemoteRequest val$hornRemoteRequest;
    final /* synthetic */ RCZManager this$0;

    RCZManagerCallback17(RCZManager this$0, HornRemoteRequest hornRemoteRequest) {
        this.this$0 = this$0;
        this.val$hornRemoteRequest = hornRemoteRequest;
    }

    public void onRCZTokenSuccess(String tokenRcz) {
        // The token and horn topic must be set before the request is stored on RCZManager and
        // given to access$1500.
        this.val$hornRemoteRequest.setAccessToken(tokenRcz);
        this.val$hornRemoteRequest.setTopic(RCZManager.access$1300(this.this$0).getString(R.string.resource_horn));
        // The request is stored, then its message, both before access$1500 runs.
        RCZManager.access$302(this.this$0, this.val$hornRemoteRequest);
        RCZManager.access$1402(this.this$0, this.val$hornRemoteRequest.getMessage());
        RCZManager.access$1500(this.this$0, this.val$hornRemoteRequest);
        // Success is signalled only after access$1500 returns. If no command callback is set,
        // nothing is reported.
        if (RCZManager.access$1600(this.this$0) == null) {
        } else {
            RCZManager.access$1600(this.this$0).onSuccess(this.val$hornRemoteRequest.getCorrelationId());
        }
    }

    public void onRCZTokenError(HUTError error) {
        if (RCZManager.access$1600(this.this$0) == null) {
        } else {
            // toRCZError converts the HUTError so the command callback always receives an
            // RCZError.
            RCZManager.access$1600(this.this$0).onFailure(this.val$hornRemoteRequest.getCorrelationId(), ErrorExtensionsKt.toRCZError(error));
        }
    }

    public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
        // Without a command callback, no OTP prompt is shown and the request stops here.
        if (RCZManager.access$1600(this.this$0) == null) {
        } else {
            // The wrapper points back to this callback, so OTP outcomes use this horn request's
            // correlation id.
            RCZManager.access$1600(this.this$0).onNeedOTP(new RCZManagerCallback17_1(this));
        }
    }

}
