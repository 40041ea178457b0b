package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.rczconnector.utils.ContextExtensionsKt;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;


/**
 * Token callback for getRCZToken. Each outcome ends in one call to the object from rczConnectCallback (an
 * error or a need-OTP request), or in handing the token to initService.
 */
class ReconnectTokenCallback implements RCZTokenCallback {
    final RCZManager rczManager;

    ReconnectTokenCallback(RCZManager rczManager) {
        this.rczManager = rczManager;
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenSuccess(String token) {
        Logger.get().d(RCZManager.class, "RCZConnector", "getRCZToken::onRCZTokenSuccess", "token received");
        // With no connection reported for the context from context, the token is dropped. The
        // listener gets RCZError.NoInternet, and the return skips initService.
        if (!ContextExtensionsKt.isConnected(this.rczManager.context)) {
            this.rczManager.rczConnectCallback.onError(RCZError.NoInternet.INSTANCE);
            return;
        }
        this.rczManager.initService(token);
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenError(HUTError hutError) {
        // Converted once, so the logged text and the reported error come from the same RCZError.
        RCZError error = ErrorExtensionsKt.toRCZError(hutError);
        Logger.get().w(RCZManager.class, "RCZConnector", "getRCZToken::onRCZTokenError", error.toString());
        this.rczManager.rczConnectCallback.onError(error);
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onNeedOTP(RCZNeedOTPCallback otpCallback) {
        // The OTP request goes to the listener. Its answer comes back through ReconnectNeedOTPCallback,
        // which holds this callback to reach rczManager.
        this.rczManager.rczConnectCallback.needOTP(new ReconnectNeedOTPCallback(this));
    }

}
