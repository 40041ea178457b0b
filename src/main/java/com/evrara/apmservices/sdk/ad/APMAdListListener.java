/*
 * Callback for an ad list request: adListSuccess receives the ads, and errors arrive through the
 * inherited failure.
 */
package com.evrara.apmservices.sdk.ad;

import com.evrara.apmservices.model.APMAds;
import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMAdListListener extends APMErrorListener {

	void adListSuccess(APMAds ads);
}
