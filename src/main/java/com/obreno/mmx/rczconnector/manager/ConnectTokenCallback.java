package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.rczconnector.utils.ContextExtensionsKt;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;


/**
 * Token callback of the connect flow. Every outcome goes to the RCZconnectCallback from
 * rczConnectCallback, which is used without a null check and so must be set.
 */
class ConnectTokenCallback implements RCZTokenCallback {
    final ConnectCustomerIdCallback customerIdCallback;

    ConnectTokenCallback(ConnectCustomerIdCallback outer) {
        this.customerIdCallback = outer;
    }

    /**
     * Connectivity is checked after the token arrives and before initService gets it. When
     * offline, NoInternet is reported and the token is not passed on.
     */
    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenSuccess(String rczToken) {
        Logger.get().d(RCZManager.class, "RCZConnector", "getRCZToken::onRCZTokenSuccess", "token received");
        if (!ContextExtensionsKt.isConnected(this.customerIdCallback.rczManager.context)) {
            this.customerIdCallback.rczManager.rczConnectCallback.onError(RCZError.NoInternet.INSTANCE);
            return;
        }
        this.customerIdCallback.rczManager.initService(rczToken);
    }

    /**
     * The error is converted once, so the logged text and the reported error describe the same
     * RCZError.
     */
    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenError(HUTError hutError) {
        RCZError rczError = ErrorExtensionsKt.toRCZError(hutError);
        Logger.get().w(RCZManager.class, "RCZConnector", "getRCZToken::onRCZTokenError", rczError.toString());
        this.customerIdCallback.rczManager.rczConnectCallback.onError(rczError);
    }

    /**
     * The prompt goes to needOTP on the connect callback, and the answer comes back through
     * ConnectNeedOTPCallback.
     */
    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
        this.customerIdCallback.rczManager.rczConnectCallback.needOTP(new ConnectNeedOTPCallback(this));
    }

}
