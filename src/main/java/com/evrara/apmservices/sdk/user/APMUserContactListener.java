/*
 * Callback for a contact request: success receives a status string, and errors go to failure.
 */
package com.evrara.apmservices.sdk.user;

import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMUserContactListener extends APMErrorListener {

	void userContactSuccess(String status);
}
