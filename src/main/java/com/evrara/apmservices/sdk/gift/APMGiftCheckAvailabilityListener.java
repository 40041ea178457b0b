/*
 * Callback for a gift availability check: success receives a user and a burn together in one call,
 * and errors go to failure.
 */
package com.evrara.apmservices.sdk.gift;

import com.evrara.apmservices.model.APMBurn;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMGiftCheckAvailabilityListener extends APMErrorListener {

	void giftCheckAvailabilitySuccess(APMUser user, APMBurn burn);
}
