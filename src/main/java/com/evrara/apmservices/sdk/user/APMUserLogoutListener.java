/*
 * Callback for logging out, with a no-argument success and failure.
 */
package com.evrara.apmservices.sdk.user;

import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMUserLogoutListener extends APMErrorListener {

	void userLogoutSuccess();
}
