/*
 * Answers the OTP prompt forwarded by StartPrecondTokenCallback. A new OTP makes the manager send
 * the preconditioning request again with the captured programs. An OTP error becomes a failure
 * under the original request's correlation id.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;


class StartPrecondNeedOTPCallback implements RCZNeedOTPCallback {
    final StartPrecondTokenCallback tokenCallback;

    StartPrecondNeedOTPCallback(StartPrecondTokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    public void onOtpSuccess(String otp) {
        this.tokenCallback.rczManager.sendStartPrecondRemoteRequestWithPrograms(otp, this.tokenCallback.programs);
    }

    public void onOtpError(AMError amError) {
        // Without a command callback the OTP error is dropped.
        if (this.tokenCallback.rczManager.callback == null) {
        } else {
            this.tokenCallback.rczManager.callback.onFailure(this.tokenCallback.preconditioningRemoteRequest.getCorrelationId(), new RCZError.AuthentComponentError(amError));
        }
    }

}
