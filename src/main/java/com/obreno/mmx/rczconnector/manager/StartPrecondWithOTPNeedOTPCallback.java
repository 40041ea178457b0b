/*
 * Continues the OTP path of StartPrecondWithOTPTokenCallback. A received OTP goes, with the stored
 * programs, to sendStartPrecondRemoteRequestWithPrograms, which starts the send again. An OTP
 * error ends the command as a failure.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;


/**
 * OTP answer for StartPrecondWithOTPTokenCallback. It reads the request and programs captured by that outer callback.
 */
class StartPrecondWithOTPNeedOTPCallback implements RCZNeedOTPCallback {
    final StartPrecondWithOTPTokenCallback tokenCallback;

    StartPrecondWithOTPNeedOTPCallback(StartPrecondWithOTPTokenCallback outer) {
        this.tokenCallback = outer;
    }

    @Override // com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback
    public void onOtpSuccess(String otp) {
        // The OTP is not stored here; the manager gets it directly, together with the programs.
        this.tokenCallback.rczManager.sendStartPrecondRemoteRequestWithPrograms(otp, this.tokenCallback.programs);
    }

    @Override // com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback
    public void onOtpError(AMError amError) {
        // No failure is reported when no command callback is set.
        if (this.tokenCallback.rczManager.callback == null) {
        } else {
            this.tokenCallback.rczManager.callback
                    .onFailure(this.tokenCallback.preconditioningRemoteRequest.getCorrelationId(),
                    new RCZError.AuthentComponentError(amError));
        }
    }

}
