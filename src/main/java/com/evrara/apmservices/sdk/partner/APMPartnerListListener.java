/*
 * Callback for partner list requests: success delivers APMPartners, and failures come through
 * APMErrorListener.
 */
package com.evrara.apmservices.sdk.partner;

import com.evrara.apmservices.model.APMPartners;
import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMPartnerListListener extends APMErrorListener {

	public abstract void partnerListSuccess(APMPartners partners);
}
