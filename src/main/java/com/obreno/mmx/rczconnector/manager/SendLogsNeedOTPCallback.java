package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;


/**
 * OTP answer for the log sending in SendLogsTokenCallback.
 */
class SendLogsNeedOTPCallback implements RCZNeedOTPCallback {
    final SendLogsTokenCallback this$1;

    SendLogsNeedOTPCallback(SendLogsTokenCallback outer) {
        this.this$1 = outer;
    }

    /**
     * The OTP is passed to sendWarningCommand on the manager.
     */
    @Override // com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback
    public void onOtpSuccess(String otp) {
        this.this$1.rczManager.sendWarningCommand(otp);
    }

    /**
     * A failure is wrapped as AuthentComponentError and reported under the correlation id captured
     * by SendLogsTokenCallback. This happens only when a command callback is set.
     */
    @Override // com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback
    public void onOtpError(AMError amError) {
        if (this.this$1.rczManager.callback == null) {
        } else {
            this.this$1.rczManager.callback
                    .onFailure(this.this$1.val$correlationId, new RCZError.AuthentComponentError(amError));
        }
    }

}
