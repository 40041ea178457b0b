/*
 * Callback for a user refresh: success receives the user, and errors go to failure.
 */
package com.evrara.apmservices.sdk.user;

import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMUserRefreshListener extends APMErrorListener {

	void userRefreshSuccess(APMUser user);
}
