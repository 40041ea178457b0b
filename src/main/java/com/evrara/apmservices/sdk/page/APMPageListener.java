/*
 * Callback for a page request: success receives the parsed pages, and errors go to failure.
 */
package com.evrara.apmservices.sdk.page;

import com.evrara.apmservices.model.APMPages;
import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMPageListener extends APMErrorListener {

	void pageSuccess(APMPages pages);
}
