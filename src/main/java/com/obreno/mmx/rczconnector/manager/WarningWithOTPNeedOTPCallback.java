package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;


class WarningWithOTPNeedOTPCallback implements RCZNeedOTPCallback {
    final /* synthetic */ WarningWithOTPTokenCallback this$1;

    /**
     * Keeps the enclosing token callback so an OTP failure can be reported with its lights
     * request's correlation id.
     */
    WarningWithOTPNeedOTPCallback(WarningWithOTPTokenCallback this$1) {
        this.this$1 = this$1;
    }

    public void onOtpSuccess(String otp) {
        // The entered OTP is passed back into sendWarningCommand. No other state from this attempt
        // is passed along.
        this.this$1.this$0.sendWarningCommand(otp);
    }

    public void onOtpError(AMError amError) {
        // OTP failures are wrapped as AuthentComponentError. With no command callback registered,
        // nothing is reported.
        if (this.this$1.this$0.callback == null) {
        } else {
            this.this$1.this$0.callback.onFailure(this.this$1.val$lightsRemoteRequest.getCorrelationId(), new RCZError.AuthentComponentError(amError));
        }
    }

}
