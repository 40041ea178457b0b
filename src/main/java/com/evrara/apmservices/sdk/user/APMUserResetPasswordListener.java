/*
 * Callback for a password reset: success receives a message string, and errors go to failure.
 */
package com.evrara.apmservices.sdk.user;

import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMUserResetPasswordListener extends APMErrorListener {

	void userResetPasswordSuccess(String message);
}
