/*
 * Callback for one gift's details: success receives the gift, and errors go to failure.
 */
package com.evrara.apmservices.sdk.gift;

import com.evrara.apmservices.model.APMGift;
import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMGiftViewListener extends APMErrorListener {

	void giftViewSuccess(APMGift gift);
}
