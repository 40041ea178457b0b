/*
 * Wraps an error code, with an optional message, into an APMException; the one-argument form
 * passes a null message.
 */
package com.evrara.apmservices.utils;

import com.evrara.apmservices.net.APMException;

public class APMServicesErrorUtils {
	public static APMException errorWithCode(int errorCode) {
		return errorWithCode(errorCode, null);
	}

	public static APMException errorWithCode(int errorCode, String message) {
		return new APMException(errorCode, message);
	}
}
