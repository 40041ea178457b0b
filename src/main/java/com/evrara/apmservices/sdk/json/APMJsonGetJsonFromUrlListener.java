/*
 * Callback for fetching JSON from a URL: success receives the JSON text, and errors go to failure.
 */
package com.evrara.apmservices.sdk.json;

import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMJsonGetJsonFromUrlListener extends APMErrorListener {

	void getJsonFromUrlSuccess(String json);
}
