/*
 * Callback for saving a push token, with a no-argument success and failure.
 */
package com.evrara.apmservices.sdk.user;

import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMUserSavePushTokenListener extends APMErrorListener {

	void userSavePushTokenSuccess();
}
