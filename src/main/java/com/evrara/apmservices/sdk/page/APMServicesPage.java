/*
 * Turns a page number into a path, then asks the request service for that page, sending the
 * current user's token when a user is set. On success the response object's page array is parsed
 * into APMPages and handed to the listener. Request errors are passed to the listener's failure
 * unchanged.
 */
package com.evrara.apmservices.sdk.page;

import static com.evrara.apmservices.configuration.APMServicesConfigPrivate.*;

import com.evrara.apmservices.model.APMPages;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.net.APMRequestService;
import com.evrara.apmservices.net.APMResponse;
import com.evrara.apmservices.net.APMResponseCallback;
import com.evrara.apmservices.sdk.APMSdk;

import org.json.JSONObject;

/**
 * Loads one of the program's pages (terms, legal mentions, help, tutorial...). The page is named
 * by its APM_FUNC_PAGE_* number of APMServicesConfigPrivate.
 */
public class APMServicesPage {

	/**
	 * Each APM_FUNC_PAGE_* number maps to its own APM_PAGE_* path. Any other number gives null,
	 * which page treats as an error.
	 */
	public static String pathForPage(int pageId) {
		switch (pageId) {
			case APM_FUNC_PAGE_CNIL: return APM_PAGE_CNIL;
			case APM_FUNC_PAGE_CGU: return APM_PAGE_CGU;
			case APM_FUNC_PAGE_MENTIONS: return APM_PAGE_MENTIONS;
			case APM_FUNC_PAGE_HELPER: return APM_PAGE_HELPER;
			case APM_FUNC_PAGE_TUTO: return APM_PAGE_TUTO;
			case APM_FUNC_PAGE_INTERSTITIAL: return APM_PAGE_INTERSTITIAL;
			case APM_FUNC_PAGE_APP_ONBOARDING: return APM_PAGE_APP_ONBOARDING;
			case APM_FUNC_PAGE_APP_MENTION: return APM_PAGE_APP_MENTION;
			case APM_FUNC_PAGE_APP_TUTORIAL: return APM_PAGE_APP_TUTORIAL;
			case APM_FUNC_PAGE_APP_INTERSTITIAL: return APM_PAGE_APP_INTERSTITIAL;
			default: return null;
		}
	}

	public static void page(int pageId, final APMPageListener listener) {
		String path = pathForPage(pageId);
		// An unknown number fails at once with code -1 and the generic unknown message, and no
		// request is sent.
		if (path == null) {
			listener.failure(new APMException(-1, APM_ERROR_MESSAGE_UNKNOWN));
			return;
		}
		APMUser user = APMSdk.getInstance().getUser();
		// With no user set, the token passed is null.
		APMRequestService.page(user != null ? user.getUserToken() : null, path, new APMResponseCallback() {

			@Override
			public void success(APMResponse response) {
				APMPages pages = new APMPages();
				// optJSONArray gives null when the key is missing or does not hold an array. The
				// response data must be a JSONObject, or the cast throws.
				pages.initWithJSONArray(((JSONObject) response.data).optJSONArray(APM_K_PAGE_LIST));
				listener.pageSuccess(pages);
			}

			@Override
			public void failure(APMResponse response, APMException e) {
				listener.failure(e);
			}
		});
	}
}
