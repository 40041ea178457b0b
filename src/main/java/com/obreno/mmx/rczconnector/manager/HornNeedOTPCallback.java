/*
 * Answers the OTP prompt that HornTokenCallback raises for one horn request: a new OTP goes to
 * sendHornCommand, and an OTP error becomes a failure under that request's correlation id.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;


class HornNeedOTPCallback implements RCZNeedOTPCallback {
    final HornTokenCallback tokenCallback;

    HornNeedOTPCallback(HornTokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    public void onOtpSuccess(String otp) {
        this.tokenCallback.rczManager.sendHornCommand(otp);
    }

    public void onOtpError(AMError amError) {
        // With no command callback, the OTP error is dropped.
        if (this.tokenCallback.rczManager.callback == null) {
        } else {
            this.tokenCallback.rczManager.callback.onFailure(this.tokenCallback.hornRemoteRequest.getCorrelationId(), new RCZError.AuthentComponentError(amError));
        }
    }

}
