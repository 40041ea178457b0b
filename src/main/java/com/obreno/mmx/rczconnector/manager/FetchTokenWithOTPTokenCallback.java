/*
 * Token callback used when an OTP is already in hand. A token goes straight to initService, an
 * error is logged and sent to rczConnectCallback, and an OTP prompt is answered at once with the
 * stored OTP.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;
import com.peldeto.mmx.utility.logger.util.Logger;


class FetchTokenWithOTPTokenCallback implements RCZTokenCallback {
    final RCZManager rczManager;
    final String otp;

    FetchTokenWithOTPTokenCallback(RCZManager rczManager, String otp) {
        this.rczManager = rczManager;
        this.otp = otp;
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenSuccess(String token) {
        // Success leads straight to initService; unlike ReconnectTokenCallback, no connectivity check comes
        // first.
        this.rczManager.initService(token);
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenError(HUTError hutError) {
        Logger.get().w(RCZManager.class, "RCZConnector", "fetchRZCTokenWithOtp.onRCZTokenError", hutError.toString());
        // rczConnectCallback is used without a null check, so it must be set before a token error
        // arrives.
        this.rczManager.rczConnectCallback.onError(ErrorExtensionsKt.toRCZError(hutError));
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onNeedOTP(RCZNeedOTPCallback otpCallback) {
        // The prompt is answered synchronously with the OTP given at construction, so the listener
        // is not asked for one here.
        otpCallback.onOtpSuccess(this.otp);
    }

}
