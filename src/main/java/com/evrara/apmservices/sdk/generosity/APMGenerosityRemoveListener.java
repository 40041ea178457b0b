/*
 * Callback for a generosity removal: success receives an APMGenerosity, and errors go through the
 * inherited failure.
 */
package com.evrara.apmservices.sdk.generosity;

import com.evrara.apmservices.model.APMGenerosity;
import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMGenerosityRemoveListener extends APMErrorListener {

	void generosityRemoveSuccess(APMGenerosity generosity);
}
