package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.authent.callbacks.CustomerIDCallback;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;
import com.peldeto.mmx.utility.logger.util.Logger;


/**
 * First step of the connect flow: a customer id leads to a token request, and a failure ends the
 * flow.
 */
class RCZManagerCallback20 implements CustomerIDCallback {
    final RCZManager rczManager;

    RCZManagerCallback20(RCZManager manager) {
        this.rczManager = manager;
    }

    /**
     * The customer id is stored through customerId before the token is requested, so it is
     * already in place when the token callbacks run.
     */
    @Override // com.obreno.mmx.authent.callbacks.CustomerIDCallback
    public void onSuccess(String customerId) {
        this.rczManager.customerId = customerId;
        this.rczManager.huTokenManager.getRCZToken(false, new RCZManagerCallback20_1(this));
    }

    /**
     * The failure is logged at warning level, then converted by toRCZError and reported to the
     * connect callback's onError.
     */
    @Override // com.obreno.mmx.authent.callbacks.CustomerIDCallback
    public void onFailure(AMError amError) {
        Logger logger = Logger.get();
        String errorText = amError.toString();
        logger.w(RCZManager.class, "RCZConnector", "getCustomerID::onFailure", errorText);
        this.rczManager.rczConnectCallback.onError(ErrorExtensionsKt.toRCZError(amError));
    }

}
