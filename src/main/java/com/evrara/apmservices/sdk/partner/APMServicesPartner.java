/*
 * Requests partners for the connected user by sending the stored token together with the given
 * partnerId. The JSON reply is parsed into a new APMPartners, which is passed to the listener.
 * Errors are passed on unchanged as the APMException from the request layer.
 */
package com.evrara.apmservices.sdk.partner;

import com.evrara.apmservices.model.APMPartners;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.net.APMRequestService;
import com.evrara.apmservices.net.APMResponseCallback;
import com.evrara.apmservices.net.APMResponse;
import com.evrara.apmservices.sdk.APMSdk;

import org.json.JSONObject;

public class APMServicesPartner {

	public static void partnerList(String partnerId, final APMPartnerListListener listener) {
		final APMSdk sdk = APMSdk.getInstance();
		if (sdk.checkUserConnected(listener)) {
			APMRequestService.partnerList(sdk.getUser().getUserToken(), partnerId, new APMResponseCallback() {
				
				@Override
				public void success(APMResponse response) {
					APMPartners partners = new APMPartners();
					// Casting response.data assumes the reply body is a JSONObject.
					partners.initWithJSONObject((JSONObject) response.data);
					listener.partnerListSuccess(partners);
				}
				
				@Override
				public void failure(APMResponse response, APMException e) {
					listener.failure(e);
				}
			});
		}
	}
}
