/*
 * Answers the OTP prompt that WarningTokenCallback.onNeedOTP forwards to the command callback. A
 * received OTP goes to RCZManager.sendWarningCommand, and an OTP error is reported under the
 * lights request's correlation id.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;


class WarningNeedOTPCallback implements RCZNeedOTPCallback {
    final WarningTokenCallback tokenCallback;

    WarningNeedOTPCallback(WarningTokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    public void onOtpSuccess(String otp) {
        this.tokenCallback.rczManager.sendWarningCommand(otp);
    }

    public void onOtpError(AMError amError) {
        // With no command callback the OTP error is dropped unreported.
        if (this.tokenCallback.rczManager.callback == null) {
        } else {
            this.tokenCallback.rczManager.callback.onFailure(this.tokenCallback.lightsRemoteRequest.getCorrelationId(), new RCZError.AuthentComponentError(amError));
        }
    }

}
