/*
 * Bridges the request layer's APMResponseCallback to an APMGetImageListener, passing the response
 * bytes on success and only the exception on failure.
 */
package com.evrara.apmservices.sdk.image;

import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.net.APMRequestService;
import com.evrara.apmservices.net.APMResponse;
import com.evrara.apmservices.net.APMResponseCallback;

/**
 * Downloads a media (gift, partner or animation picture) as raw bytes.
 */
public class APMServicesImage {

	public static void getImage(String url, final APMGetImageListener listener) {
		APMRequestService.getImage(url, new APMResponseCallback() {

			@Override
			public void success(APMResponse response) {
				// The response data is cast to a byte array, so the request layer must have put
				// raw bytes there; any other type throws ClassCastException inside this callback.
				listener.getImageSuccess((byte[]) response.data);
			}

			@Override
			public void failure(APMResponse response, APMException e) {
				listener.failure(e);
			}
		});
	}
}
