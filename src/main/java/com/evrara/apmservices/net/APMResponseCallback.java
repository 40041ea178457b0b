/*
 * Receives a request's outcome: the parsed reply, or the error together with any reply.
 */
package com.evrara.apmservices.net;

public interface APMResponseCallback {

	void success(APMResponse response);

	void failure(APMResponse response, APMException e);
}
