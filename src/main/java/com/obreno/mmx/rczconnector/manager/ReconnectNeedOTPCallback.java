package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;


/**
 * Answers the OTP request raised by ReconnectTokenCallback. Both outcomes reach the manager through the
 * parent's rczManager field.
 */
class ReconnectNeedOTPCallback implements RCZNeedOTPCallback {
    final ReconnectTokenCallback parentCallback;

    ReconnectNeedOTPCallback(ReconnectTokenCallback parentCallback) {
        this.parentCallback = parentCallback;
    }

    @Override // com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback
    public void onOtpSuccess(String otpValue) {
        // The OTP value is passed unchanged to fetchRZCTokenWithOtp on that same manager.
        this.parentCallback.rczManager.fetchRZCTokenWithOtp(otpValue);
    }

    @Override // com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback
    public void onOtpError(AMError authError) {
        // An authentication failure is wrapped in RCZError.AuthentComponentError, so the listener
        // receives it through the same onError path as other failures.
        this.parentCallback.rczManager.rczConnectCallback.onError(new RCZError.AuthentComponentError(authError));
    }

}
