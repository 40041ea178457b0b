/*
 * Callback for a statistic call that carries nothing beyond success or failure.
 */
package com.evrara.apmservices.sdk.statistic;

import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMStatisticListener extends APMErrorListener {

	void statisticSuccess();
}
