package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;


/**
 * OTP answer for the log sending in SendLogsTokenCallback.
 */
class SendLogsNeedOTPCallback implements RCZNeedOTPCallback {
    final SendLogsTokenCallback tokenCallback;

    SendLogsNeedOTPCallback(SendLogsTokenCallback outer) {
        this.tokenCallback = outer;
    }

    /**
     * The OTP is passed to sendWarningCommand on the manager.
     */
    @Override // com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback
    public void onOtpSuccess(String otp) {
        this.tokenCallback.rczManager.sendWarningCommand(otp);
    }

    /**
     * A failure is wrapped as AuthentComponentError and reported under the correlation id captured
     * by SendLogsTokenCallback. This happens only when a command callback is set.
     */
    @Override // com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback
    public void onOtpError(AMError amError) {
        if (this.tokenCallback.rczManager.callback == null) {
        } else {
            this.tokenCallback.rczManager.callback
                    .onFailure(this.tokenCallback.correlationId, new RCZError.AuthentComponentError(amError));
        }
    }

}
