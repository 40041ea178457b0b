/*
 * Gift operations for the connected user. giftCategoryList and giftView send the stored user token
 * through APMRequestService and build a new model from the JSON reply. giftCheckAvailability and
 * giftList pass straight to the APMSdk singleton. In both request methods the listener may be
 * null: the request still runs, and its result or error is dropped.
 */
package com.evrara.apmservices.sdk.gift;

import com.evrara.apmservices.model.APMCategories;
import com.evrara.apmservices.model.APMGift;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.net.APMRequestService;
import com.evrara.apmservices.net.APMResponseCallback;
import com.evrara.apmservices.net.APMResponse;
import com.evrara.apmservices.sdk.APMSdk;

import org.json.JSONObject;

public class APMServicesGift {

	public static void giftCategoryList(final APMGiftCategoryListListener listener) {
		final APMSdk sdk = APMSdk.getInstance();
		// Nothing is requested unless checkUserConnected returns true for this listener.
		if (sdk.checkUserConnected(listener)) {
			APMRequestService.giftCategoryList(sdk.getUser().getUserToken(), new APMResponseCallback() {

				@Override
				public void failure(APMResponse response, APMException e) {
					if (listener != null) {
						listener.failure(e);
					}
				}

				@Override
				public void success(APMResponse response) {
					// The cast assumes the reply body is a JSONObject; any other type throws
					// ClassCastException here.
					JSONObject object = (JSONObject)response.data;
					APMCategories categories = new APMCategories();
					categories.initWithJSONObject(object);
					if (listener != null) {
						listener.giftCategoryListSuccess(categories);
					}
				}
				
			});
		}
	}

	public static void giftCheckAvailability(APMGift gift, APMGiftCheckAvailabilityListener listener) {
		APMSdk.getInstance().giftCheckAvailability(gift, listener);
	}
	
	public static void giftList(String sortBy, String giftPrice, APMGiftListListener listener) {
		APMSdk.getInstance().giftList(sortBy, giftPrice, listener);
	}

	public static void giftView(String giftId, final APMGiftViewListener listener) {
		final APMSdk sdk = APMSdk.getInstance();
		if (sdk.checkUserConnected(listener)) {
			// giftId is sent as given, and the reply is parsed into a new APMGift instead of
			// updating an existing one.
			APMRequestService.giftView(sdk.getUser().getUserToken(), giftId, new APMResponseCallback() {

				@Override
				public void failure(APMResponse response, APMException e) {
					if (listener != null) {
						listener.failure(e);
					}
				}

				@Override
				public void success(APMResponse response) {
					JSONObject object = (JSONObject)response.data;
					APMGift gift = new APMGift();
					gift.initWithJSONObject(object);
					if (listener != null) {
						listener.giftViewSuccess(gift);
					}
				}
				
			});
		}
	}
}
