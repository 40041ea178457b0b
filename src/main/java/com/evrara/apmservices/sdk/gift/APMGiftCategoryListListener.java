/*
 * Callback for the gift category request: success delivers an APMCategories, and failures come
 * through APMErrorListener.
 */
package com.evrara.apmservices.sdk.gift;

import com.evrara.apmservices.model.APMCategories;
import com.evrara.apmservices.sdk.error.APMErrorListener;

public interface APMGiftCategoryListListener extends APMErrorListener {

	public abstract void giftCategoryListSuccess(APMCategories categories);
}
