/*
 * Failure half shared by the SDK callbacks: each listener extending it receives request errors as
 * an APMException through failure.
 */
package com.evrara.apmservices.sdk.error;

import com.evrara.apmservices.net.APMException;

public interface APMErrorListener {

	void failure(APMException exception);
}
