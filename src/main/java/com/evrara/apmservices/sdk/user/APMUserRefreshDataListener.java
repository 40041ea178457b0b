/*
 * Callback for a data refresh, with a no-argument success and failure.
 */
package com.evrara.apmservices.sdk.user;

import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMUserRefreshDataListener extends APMErrorListener {

	void userRefreshDataSuccess();
}
