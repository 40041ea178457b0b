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
    final HornRemoteRequest hornRemoteRequest;
    final RCZManager rczManager;

    HornWithOTPTokenCallback(RCZManager rczManager, HornRemoteRequest hornRemoteRequest) {
        this.rczManager = rczManager;
        this.hornRemoteRequest = hornRemoteRequest;
    }

    public void onRCZTokenSuccess(String tokenRcz) {
        // The token and horn topic must be set before the request is stored on RCZManager and
        // given to sendRemoteRequest.
        this.hornRemoteRequest.setAccessToken(tokenRcz);
        this.hornRemoteRequest.setTopic(this.rczManager.context.getString(R.string.resource_horn));
        // The request is stored, then its message, both before sendRemoteRequest runs.
        this.rczManager.lastRemoteRequest = this.hornRemoteRequest;
        this.rczManager.lastSentMessage = this.hornRemoteRequest.getMessage();
        this.rczManager.sendRemoteRequest(this.hornRemoteRequest);
        // Success is signalled only after sendRemoteRequest returns. If no command callback is set,
        // nothing is reported.
        if (this.rczManager.callback == null) {
        } else {
            this.rczManager.callback.onSuccess(this.hornRemoteRequest.getCorrelationId());
        }
    }

    public void onRCZTokenError(HUTError error) {
        if (this.rczManager.callback == null) {
        } else {
            // toRCZError converts the HUTError so the command callback always receives an
            // RCZError.
            this.rczManager.callback.onFailure(this.hornRemoteRequest.getCorrelationId(), ErrorExtensionsKt.toRCZError(error));
        }
    }

    public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
        // Without a command callback, no OTP prompt is shown and the request stops here.
        if (this.rczManager.callback == null) {
        } else {
            // The wrapper points back to this callback, so OTP outcomes use this horn request's
            // correlation id.
            this.rczManager.callback.onNeedOTP(new HornWithOTPNeedOTPCallback(this));
        }
    }

}
