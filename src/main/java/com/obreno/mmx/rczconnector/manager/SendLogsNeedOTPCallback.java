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
     * The token is asked for again for the same log, which the token callback then publishes.
     */
    @Override // com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback
    public void onOtpSuccess(String otp) {
        this.tokenCallback.rczManager.huTokenManager.getRCZToken(false, this.tokenCallback);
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
