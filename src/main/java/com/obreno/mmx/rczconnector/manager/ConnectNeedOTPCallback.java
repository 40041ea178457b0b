package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;


/**
 * OTP answer for the connect flow started in ConnectCustomerIdCallback. It reaches the manager through both
 * outer callbacks.
 */
class ConnectNeedOTPCallback implements RCZNeedOTPCallback {
    final ConnectTokenCallback this$2;

    ConnectNeedOTPCallback(ConnectTokenCallback outer) {
        this.this$2 = outer;
    }

    /**
     * The OTP is handed to fetchRZCTokenWithOtp on that manager.
     */
    @Override // com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback
    public void onOtpSuccess(String otp) {
        this.this$2.this$1.rczManager.fetchRZCTokenWithOtp(otp);
    }

    /**
     * An OTP failure ends the connect flow. It is wrapped as AuthentComponentError and sent to
     * onError with no null check, so the callback from rczConnectCallback must be set.
     */
    @Override // com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback
    public void onOtpError(AMError amError) {
        this.this$2.this$1.rczManager.rczConnectCallback.onError(new RCZError.AuthentComponentError(amError));
    }

}
