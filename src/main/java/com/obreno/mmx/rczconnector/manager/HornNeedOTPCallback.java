package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;


class HornNeedOTPCallback implements RCZNeedOTPCallback {
    final /* synthetic */ HornTokenCallback this$1;

    /**
     * Keeps the enclosing token callback so an OTP result can be tied to its horn request.
     */
    HornNeedOTPCallback(HornTokenCallback this$1) {
        this.this$1 = this$1;
    }

    public void onOtpSuccess(String otp) {
        // The entered OTP is passed back into sendHornCommand. Nothing else from this attempt is
        // reused.
        this.this$1.this$0.sendHornCommand(otp);
    }

    public void onOtpError(AMError amError) {
        // An OTP failure is reported as AuthentComponentError under the horn request's correlation
        // id. It is dropped when no command callback is set.
        if (this.this$1.this$0.callback == null) {
        } else {
            this.this$1.this$0.callback.onFailure(this.this$1.val$hornRemoteRequest.getCorrelationId(), new RCZError.AuthentComponentError(amError));
        }
    }

}
