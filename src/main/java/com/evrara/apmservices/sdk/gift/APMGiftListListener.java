/*
 * Callback for a gift list request: success receives the gifts, and errors go to failure.
 */
package com.evrara.apmservices.sdk.gift;

import com.evrara.apmservices.model.APMGifts;
import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMGiftListListener extends APMErrorListener {

	void giftListSuccess(APMGifts gifts);
}
