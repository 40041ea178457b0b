/*
 * Callback for a generosity save: success receives an APMGenerosity, and errors go through the
 * inherited failure.
 */
package com.evrara.apmservices.sdk.generosity;

import com.evrara.apmservices.model.APMGenerosity;
import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMGenerositySaveListener extends APMErrorListener {

	void generositySaveSuccess(APMGenerosity generosity);
}
