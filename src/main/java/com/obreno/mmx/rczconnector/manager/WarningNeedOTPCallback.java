package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;


class WarningNeedOTPCallback implements RCZNeedOTPCallback {
    final /* synthetic */ WarningTokenCallback this$1;

    /**
     * Holds the enclosing token callback so the OTP outcome can reach the same lights request and
     * its correlation id.
     */
    WarningNeedOTPCallback(WarningTokenCallback this$1) {
        this.this$1 = this$1;
    }

    public void onOtpSuccess(String otp) {
        // The OTP the user entered is passed back into sendWarningCommand. Nothing from the
        // earlier attempt is handed over here.
        this.this$1.this$0.sendWarningCommand(otp);
    }

    public void onOtpError(AMError amError) {
        // An OTP failure becomes an AuthentComponentError under the request's correlation id. If
        // no command callback is set, it is dropped silently.
        if (this.this$1.this$0.callback == null) {
        } else {
            this.this$1.this$0.callback.onFailure(this.this$1.val$lightsRemoteRequest.getCorrelationId(), new RCZError.AuthentComponentError(amError));
        }
    }

}
