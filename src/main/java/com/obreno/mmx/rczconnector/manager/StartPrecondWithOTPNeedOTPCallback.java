package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;


/**
 * OTP answer for StartPrecondWithOTPTokenCallback. It reads the request and programs captured by that outer callback.
 */
class StartPrecondWithOTPNeedOTPCallback implements RCZNeedOTPCallback {
    final StartPrecondWithOTPTokenCallback this$1;

    StartPrecondWithOTPNeedOTPCallback(StartPrecondWithOTPTokenCallback outer) {
        this.this$1 = outer;
    }

    /**
     * The OTP and the captured programs go to sendStartPrecondRemoteRequestWithPrograms, which
     * starts the send again with them.
     */
    @Override // com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback
    public void onOtpSuccess(String otp) {
        this.this$1.rczManager.sendStartPrecondRemoteRequestWithPrograms(otp, this.this$1.val$programs);
    }

    /**
     * An OTP failure is wrapped as AuthentComponentError and reported under the outer request's
     * correlation id, only when a command callback is set.
     */
    @Override // com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback
    public void onOtpError(AMError amError) {
        if (this.this$1.rczManager.callback == null) {
        } else {
            this.this$1.rczManager.callback
                    .onFailure(this.this$1.val$preconditioningRemoteRequest.getCorrelationId(),
                    new RCZError.AuthentComponentError(amError));
        }
    }

}
