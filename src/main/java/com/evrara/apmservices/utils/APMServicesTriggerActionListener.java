/*
 * Callback for triggering one action, with a no-argument success and failure.
 */
package com.evrara.apmservices.utils;

import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMServicesTriggerActionListener extends APMErrorListener {

	void success();
}
