/*
 * Callback for a store list request: success receives the stores, and errors go to failure.
 */
package com.evrara.apmservices.sdk.store;

import com.evrara.apmservices.model.store.APMStores;
import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMStoreListListener extends APMErrorListener {

	void storeListSuccess(APMStores stores);
}
