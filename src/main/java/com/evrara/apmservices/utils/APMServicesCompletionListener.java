/*
 * Callback with one no-argument onCompletion and no failure path, because it does not extend
 * APMErrorListener.
 */
package com.evrara.apmservices.utils;

public interface APMServicesCompletionListener {

	void onCompletion();
}
