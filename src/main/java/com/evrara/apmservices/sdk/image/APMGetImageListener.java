/*
 * Callback that receives downloaded image bytes on success, or the error through failure.
 */
package com.evrara.apmservices.sdk.image;

import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMGetImageListener extends APMErrorListener {

	void getImageSuccess(byte[] dataImage);
}
