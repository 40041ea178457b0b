/*
 * Callback for a user connection: success receives the user, and errors go to failure.
 */
package com.evrara.apmservices.sdk.user;

import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMUserConnectListener extends APMErrorListener {

	void userConnectSuccess(APMUser user);
}
