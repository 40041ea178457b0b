/*
 * Callback for the earn history: success receives the earns, and errors go to failure.
 */
package com.evrara.apmservices.sdk.user;

import com.evrara.apmservices.model.APMEarns;
import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMUserHistoryEarnsListener extends APMErrorListener {

	void userHistoryEarnsSuccess(APMEarns earns);
}
