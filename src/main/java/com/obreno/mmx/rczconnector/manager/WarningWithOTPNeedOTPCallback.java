/*
 * Answers the OTP prompt that WarningWithOTPTokenCallback.onNeedOTP forwards to the command
 * callback. A received OTP is handed to RCZManager.sendWarningCommand, and an OTP error becomes an
 * AuthentComponentError failure for the lights request.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;


class WarningWithOTPNeedOTPCallback implements RCZNeedOTPCallback {
    final WarningWithOTPTokenCallback tokenCallback;

    WarningWithOTPNeedOTPCallback(WarningWithOTPTokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    public void onOtpSuccess(String otp) {
        this.tokenCallback.rczManager.sendWarningCommand(otp);
    }

    public void onOtpError(AMError amError) {
        // No command callback means the OTP error reaches nobody.
        if (this.tokenCallback.rczManager.callback == null) {
        } else {
            this.tokenCallback.rczManager.callback.onFailure(this.tokenCallback.lightsRemoteRequest.getCorrelationId(), new RCZError.AuthentComponentError(amError));
        }
    }

}
