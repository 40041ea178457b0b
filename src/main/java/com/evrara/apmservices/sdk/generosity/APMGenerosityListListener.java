/*
 * Callback for a generosity list request: success receives the list, and errors go through the
 * inherited failure.
 */
package com.evrara.apmservices.sdk.generosity;

import com.evrara.apmservices.model.APMGenerosities;
import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMGenerosityListListener extends APMErrorListener {

	void generosityListSuccess(APMGenerosities generosities);
}
