/*
 * Records display events for a generosity entry or a gift, tagged with a source string, for the
 * connected user. Both methods follow one pattern: check checkUserConnected, then send the stored
 * token with the id and the source. They ignore the reply body and call statisticSuccess or
 * failure on the listener only if it is non-null.
 */
package com.evrara.apmservices.sdk.statistic;

import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.net.APMRequestService;
import com.evrara.apmservices.net.APMResponseCallback;
import com.evrara.apmservices.net.APMResponse;
import com.evrara.apmservices.sdk.APMSdk;

public class APMServicesStatistic {

	public static void statisticGenerosityDisplay(String generosityId, String source, final APMStatisticListener listener) {
		final APMSdk sdk = APMSdk.getInstance();
		if (sdk.checkUserConnected(listener)) {
			APMRequestService.statisticGenerosityDisplay(sdk.getUser().getUserToken(), generosityId, source, new APMResponseCallback() {

				@Override
				public void failure(APMResponse response, APMException e) {
					if (listener != null) {
						listener.failure(e);
					}
				}

				@Override
				public void success(APMResponse response) {
					if (listener != null) {
						listener.statisticSuccess();
					}
				}
				
			});
		}
	}

	public static void statisticGiftDisplay(String giftId, String source, final APMStatisticListener listener) {
		final APMSdk sdk = APMSdk.getInstance();
		if (sdk.checkUserConnected(listener)) {
			// Same flow as the generosity method but with a gift id. Both methods share
			// APMStatisticListener, so the callbacks do not say which event was recorded.
			APMRequestService.statisticGiftDisplay(sdk.getUser().getUserToken(), giftId, source, new APMResponseCallback() {

				@Override
				public void failure(APMResponse response, APMException e) {
					if (listener != null) {
						listener.failure(e);
					}
				}

				@Override
				public void success(APMResponse response) {
					if (listener != null) {
						listener.statisticSuccess();
					}
				}
				
			});
		}
	}
}
