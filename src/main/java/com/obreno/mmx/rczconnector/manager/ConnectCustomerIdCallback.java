package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.authent.callbacks.CustomerIDCallback;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;
import com.peldeto.mmx.utility.logger.util.Logger;


/**
 * First step of the connect flow: a customer id leads to a token request, and a failure ends the
 * flow.
 */
class ConnectCustomerIdCallback implements CustomerIDCallback {
    final RCZManager rczManager;

    ConnectCustomerIdCallback(RCZManager manager) {
        this.rczManager = manager;
    }

    /**
     * The customer id is stored through customerId before the token is requested, so it is
     * already in place when the token callbacks run.
     */
    @Override // com.obreno.mmx.authent.callbacks.CustomerIDCallback
    public void onSuccess(String customerId) {
        this.rczManager.customerId = customerId;
        this.rczManager.huTokenManager.getRCZToken(false, new ConnectTokenCallback(this));
    }

    /**
     * The failure is logged at warning level, then converted by toRCZError and reported to the
     * connect callback's onError.
     */
    @Override // com.obreno.mmx.authent.callbacks.CustomerIDCallback
    public void onFailure(AMError amError) {
        Logger.get().w(RCZManager.class, "RCZConnector", "getCustomerID::onFailure", amError.toString());
        this.rczManager.rczConnectCallback.onError(ErrorExtensionsKt.toRCZError(amError));
    }

}
