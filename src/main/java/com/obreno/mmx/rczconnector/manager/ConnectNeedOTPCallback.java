package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;


/**
 * OTP answer for the connect flow started in ConnectCustomerIdCallback. It reaches the manager through both
 * outer callbacks.
 */
class ConnectNeedOTPCallback implements RCZNeedOTPCallback {
    final ConnectTokenCallback tokenCallback;

    ConnectNeedOTPCallback(ConnectTokenCallback outer) {
        this.tokenCallback = outer;
    }

    /**
     * The OTP is handed to fetchRZCTokenWithOtp on that manager.
     */
    @Override // com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback
    public void onOtpSuccess(String otp) {
        this.tokenCallback.customerIdCallback.rczManager.fetchRZCTokenWithOtp(otp);
    }

    /**
     * An OTP failure ends the connect flow. It is wrapped as AuthentComponentError and sent to
     * onError with no null check, so the callback from rczConnectCallback must be set.
     */
    @Override // com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback
    public void onOtpError(AMError amError) {
        this.tokenCallback.customerIdCallback.rczManager.rczConnectCallback.onError(new RCZError.AuthentComponentError(amError));
    }

}
