/*
 * Callback for generosity parameters: the frequencies model plus the quantities as strings;
 * failures arrive through the inherited APMErrorListener.
 */
package com.evrara.apmservices.sdk.generosity;

import com.evrara.apmservices.model.APMFrequencies;
import com.evrara.apmservices.sdk.error.APMErrorListener;

import java.util.ArrayList;

public interface APMGenerosityListParamsListener extends APMErrorListener {

	public abstract void generosityListParamsSuccess(APMFrequencies frequencies, ArrayList<String> quantities);
}
