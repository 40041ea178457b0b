package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;


class HornWithOTPNeedOTPCallback implements RCZNeedOTPCallback {
    final /* synthetic */ HornWithOTPTokenCallback this$1;

    /**
     * Keeps the enclosing token callback so OTP results stay linked to the same horn request.
     */
    HornWithOTPNeedOTPCallback(HornWithOTPTokenCallback this$1) {
        this.this$1 = this$1;
    }

    public void onOtpSuccess(String otp) {
        // The OTP is passed back into sendHornCommand. No other state from this attempt is handed
        // over.
        this.this$1.this$0.sendHornCommand(otp);
    }

    public void onOtpError(AMError amError) {
        // OTP failures become AuthentComponentError, keyed by the horn request's correlation id.
        // With no command callback set, they are dropped.
        if (this.this$1.this$0.callback == null) {
        } else {
            this.this$1.this$0.callback.onFailure(this.this$1.val$hornRemoteRequest.getCorrelationId(), new RCZError.AuthentComponentError(amError));
        }
    }

}
