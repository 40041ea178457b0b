/*
 * Fetches three ad lists for the connected user and returns each as an APMAds model. Every method
 * gets the APMSdk singleton and continues only when checkUserConnected accepts the listener. It
 * then sends the stored user token to its own APMRequestService endpoint. The callback either
 * parses the reply JSON into a new APMAds or forwards the APMException unchanged. All three report
 * through the same adListSuccess callback, so the callback alone does not say which list arrived.
 */
package com.evrara.apmservices.sdk.ad;

import com.evrara.apmservices.model.APMAds;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.net.APMRequestService;
import com.evrara.apmservices.net.APMResponseCallback;
import com.evrara.apmservices.net.APMResponse;
import com.evrara.apmservices.sdk.APMSdk;

import org.json.JSONObject;

public class APMServicesAd {

	public static void adList(final APMAdListListener listener) {
		final APMSdk sdk = APMSdk.getInstance();
		if (sdk.checkUserConnected(listener)) {
			APMRequestService.adList(sdk.getUser().getUserToken(), new APMResponseCallback() {
				
				@Override
				public void success(APMResponse response) {
					APMAds ads = new APMAds();
					// response.data is cast to JSONObject, so a reply body of any other type
					// throws ClassCastException inside the callback.
					ads.initWithJSONObject((JSONObject) response.data);
					listener.adListSuccess(ads);
				}
				
				@Override
				public void failure(APMResponse response, APMException e) {
					listener.failure(e);
				}
			});
		}
	}

	/**
	 * Differs from adList only in the endpoint called.
	 */
	public static void adNewsList(final APMAdListListener listener) {
		final APMSdk sdk = APMSdk.getInstance();
		if (sdk.checkUserConnected(listener)) {
			APMRequestService.adNewsList(sdk.getUser().getUserToken(), new APMResponseCallback() {
				
				@Override
				public void success(APMResponse response) {
					APMAds ads = new APMAds();
					ads.initWithJSONObject((JSONObject) response.data);
					listener.adListSuccess(ads);
				}
				
				@Override
				public void failure(APMResponse response, APMException e) {
					listener.failure(e);
				}
			});
		}
	}
	
	public static void adSpecialsList(final APMAdListListener listener) {
		final APMSdk sdk = APMSdk.getInstance();
		if (sdk.checkUserConnected(listener)) {
			APMRequestService.adSpecialsList(sdk.getUser().getUserToken(), new APMResponseCallback() {
				
				@Override
				public void success(APMResponse response) {
					APMAds ads = new APMAds();
					ads.initWithJSONObject((JSONObject) response.data);
					listener.adListSuccess(ads);
				}
				
				@Override
				public void failure(APMResponse response, APMException e) {
					listener.failure(e);
				}
			});
		}
	}
}
