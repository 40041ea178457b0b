/*
 * Callback for unsubscribing, with a no-argument success and failure.
 */
package com.evrara.apmservices.sdk.user;

import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMUserUnsubscribeListener extends APMErrorListener {

	void userUnsubscribeSuccess();
}
