/*
 * Callback for the combined history: success delivers the user, earns, burns and ads together in
 * one call, and errors go to failure.
 */
package com.evrara.apmservices.sdk.user;

import com.evrara.apmservices.model.APMAds;
import com.evrara.apmservices.model.APMBurns;
import com.evrara.apmservices.model.APMEarns;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMUserHistoryListener extends APMErrorListener {

	void userHistorySuccess(APMUser user, APMEarns earns, APMBurns burns, APMAds ads);
}
