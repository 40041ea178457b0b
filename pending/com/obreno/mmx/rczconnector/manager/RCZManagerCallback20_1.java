package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZconnectCallback;
import com.obreno.mmx.rczconnector.utils.ContextExtensionsKt;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;


/**
 * Token callback of the connect flow. Every outcome goes to the RCZconnectCallback from
 * access$200, which is used without a null check and so must be set.
 */
class RCZManagerCallback20_1 implements RCZTokenCallback {
    final RCZManagerCallback20 this$1;

    RCZManagerCallback20_1(RCZManagerCallback20 outer) {
        this.this$1 = outer;
    }

    /**
     * Connectivity is checked after the token arrives and before access$1800 gets it. When
     * offline, NoInternet is reported and the token is not passed on.
     */
    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenSuccess(String rczToken) {
        Logger.get().d(RCZManager.class, "RCZConnector", "getRCZToken::onRCZTokenSuccess", "token received");
        if (!ContextExtensionsKt.isConnected(RCZManager.access$1300(this.this$1.rczManager))) {
            RCZconnectCallback callback = RCZManager.access$200(this.this$1.rczManager);
            RCZError.NoInternet noInternet = RCZError.NoInternet.INSTANCE;
            callback.onError(noInternet);
            return;
        }
        RCZManager.access$1800(this.this$1.rczManager, rczToken);
    }

    /**
     * The error is converted once, so the logged text and the reported error describe the same
     * RCZError.
     */
    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenError(HUTError hutError) {
        RCZError rczError = ErrorExtensionsKt.toRCZError(hutError);
        Logger logger = Logger.get();
        String errorText = rczError.toString();
        logger.w(RCZManager.class, "RCZConnector", "getRCZToken::onRCZTokenError", errorText);
        RCZconnectCallback callback = RCZManager.access$200(this.this$1.rczManager);
        callback.onError(rczError);
    }

    /**
     * The prompt goes to needOTP on the connect callback, and the answer comes back through
     * RCZManagerCallback20_1_1.
     */
    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
        RCZManager.access$200(this.this$1.rczManager).needOTP(new RCZManagerCallback20_1_1(this));
    }

}
