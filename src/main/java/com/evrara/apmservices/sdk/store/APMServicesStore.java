/*
 * Loads the store list for the connected user: the "stores" array of the reply object is parsed
 * into a new APMStores and handed to the listener.
 */
package com.evrara.apmservices.sdk.store;

import com.evrara.apmservices.model.store.APMStores;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.net.APMRequestService;
import com.evrara.apmservices.net.APMResponseCallback;
import com.evrara.apmservices.net.APMResponse;
import com.evrara.apmservices.sdk.APMSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APMServicesStore {
	
	public static void storeList(final APMStoreListListener listener) {
		final APMSdk sdk = APMSdk.getInstance();
		if (sdk.checkUserConnected(listener)) {
			APMRequestService.storeList(sdk.getUser().getUserToken(), new APMResponseCallback() {

				@Override
				public void success(APMResponse response) {
					JSONObject json = (JSONObject)response.data;
					// Stays null until parsing succeeds. If "stores" is missing or is not an
					// array, getJSONArray throws JSONException and the stack trace is printed. The
					// listener then still receives storeListSuccess with null, not failure.
					APMStores stores = null;
					try {
						JSONArray storesJson = json.getJSONArray("stores");
						stores = new APMStores();
						stores.initWithJSONArray(storesJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					listener.storeListSuccess(stores);
				}

				@Override
				public void failure(APMResponse response, APMException e) {
					listener.failure(e);
				}
			});
		}
	}
}
