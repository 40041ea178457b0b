/*
 * Callback for the burn history: success receives the burns, and errors go to failure.
 */
package com.evrara.apmservices.sdk.user;

import com.evrara.apmservices.model.APMBurns;
import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMUserHistoryBurnsListener extends APMErrorListener {

	void userHistoryBurnsSuccess(APMBurns burns);
}
