/*
 * Callback for triggering several actions, with a no-argument success and failure.
 */
package com.evrara.apmservices.utils;

import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMServicesTriggerActionsListener extends APMErrorListener {

	void success();
}
