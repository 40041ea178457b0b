/*
 * Fetches raw JSON text from any URL, with no connected user or token needed. Both outcomes are
 * posted through the SDK's mainHandler, so the listener runs on that handler's thread and not on
 * the network callback's thread. A null listener just discards the result.
 */
package com.evrara.apmservices.sdk.json;

import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.net.APMRequestService;
import com.evrara.apmservices.net.APMResponseCallback;
import com.evrara.apmservices.net.APMResponse;
import com.evrara.apmservices.sdk.APMSdk;

public class APMServicesJson {
	
	public static void getJsonFromUrl(String url, final APMJsonGetJsonFromUrlListener listener) {
		APMRequestService.getJsonFromUrl(url, new APMResponseCallback() {
			
			@Override
			public void failure(APMResponse response, final APMException e) {
				APMSdk.getInstance().mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.failure(e);
						}
					}
				});
			}
			
			@Override
			public void success(APMResponse response) {
				// The body is handed on as an unparsed String; it is held in a final local so the
				// Runnable can capture it.
				final String json = (String)response.data;
				APMSdk.getInstance().mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.getJsonFromUrlSuccess(json);
						}
					}
				});
			}
		});
	}
}
