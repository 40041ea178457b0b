/*
 * Generic callback with a no-argument success and the inherited failure.
 */
package com.evrara.apmservices.sdk.success;

import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMSuccessListener extends APMErrorListener {

	void success();
}
