/*
 * Callback for an external resource fetch: success receives an APMLOTAnimation, and errors go
 * through the inherited failure.
 */
package com.evrara.apmservices.utils.external_resources;

import com.evrara.apmservices.model.lottie.APMLOTAnimation;
import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMGetExternalResListener extends APMErrorListener {

	void getExternalResSuccess(APMLOTAnimation animation);
}
