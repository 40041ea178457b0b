package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;


class StartPrecondNeedOTPCallback implements RCZNeedOTPCallback {
    final /* synthetic */ StartPrecondTokenCallback this$1;

    /**
     * Keeps the enclosing callback, which supplies both the programs and the preconditioning
     * request.
     */
    StartPrecondNeedOTPCallback(StartPrecondTokenCallback this$1) {
        this.this$1 = this$1;
    }

    public void onOtpSuccess(String otp) {
        // The request is resent with the OTP and the same programs the enclosing callback
        // captured. The programs list is not rebuilt here.
        this.this$1.rczManager.sendStartPrecondRemoteRequestWithPrograms(otp, this.this$1.val$programs);
    }

    public void onOtpError(AMError amError) {
        // OTP failure is reported as AuthentComponentError under the preconditioning request's
        // correlation id. With no command callback, it is dropped.
        if (this.this$1.rczManager.callback == null) {
        } else {
            this.this$1.rczManager.callback.onFailure(this.this$1.val$preconditioningRemoteRequest.getCorrelationId(), new RCZError.AuthentComponentError(amError));
        }
    }

}
