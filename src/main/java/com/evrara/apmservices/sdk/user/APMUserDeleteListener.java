/*
 * Callback for deleting a user, with a no-argument success and failure.
 */
package com.evrara.apmservices.sdk.user;

import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMUserDeleteListener extends APMErrorListener {

	void userDeleteSuccess();
}
