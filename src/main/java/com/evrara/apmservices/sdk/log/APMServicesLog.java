/*
 * Sends a map of log parameters for the connected user and reports only success or failure,
 * without reading the reply body. The raw HashMap goes to APMRequestService unchanged, and a null
 * listener is accepted in both callbacks.
 */
package com.evrara.apmservices.sdk.log;

import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.net.APMRequestService;
import com.evrara.apmservices.net.APMResponseCallback;
import com.evrara.apmservices.net.APMResponse;
import com.evrara.apmservices.sdk.APMSdk;
import com.evrara.apmservices.sdk.success.APMSuccessListener;

import java.util.HashMap;

public class APMServicesLog {

	public static void logSave(HashMap logParams, final APMSuccessListener listener) {
		final APMSdk sdk = APMSdk.getInstance();
		// Without a connected user, nothing is sent.
		if (sdk.checkUserConnected(listener)) {
			APMRequestService.logSave(sdk.getUser().getUserToken(), logParams, new APMResponseCallback() {
				
				@Override
				public void failure(APMResponse response, APMException e) {
					if (listener != null) {
						listener.failure(e);
					}
				}
				
				@Override
				public void success(APMResponse response) {
					if (listener != null) {
						listener.success();
					}
				}
			});
			
		}
	}
}
