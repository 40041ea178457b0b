/*
 * Builds and sends each SDK request. A public call picks a path constant and names its body keys;
 * body() adds the shared fields and converts maps and lists; post() checks the base URL and hands
 * the UTF-8 bytes and headers() to a NetTask. Results arrive only through the callback, later and
 * on the main thread, except for a bad base URL, which fails at once. The ids, secret, versions
 * and URL are read from the APMSdk instance on every call, so changing them affects only later
 * requests.
 */
package com.evrara.apmservices.net;

import static com.evrara.apmservices.configuration.APMServicesConfigPrivate.*;

import com.evrara.apmservices.sdk.APMSdk;
import com.evrara.apmservices.utils.APMServicesUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's server calls. Each one POSTs a JSON object to the SDK's base URL (APMSdk.getBaseUrl())
 * plus the path of APMServicesConfigPrivate, with the partner and app ids in the headers and the
 * partner secret as bearer token; userToken, osType, gmtDate and the version keys go in the body.
 */
public class APMRequestService {

	// --- generic ---

	static Map<String, String> headers() {
		// When there is no SDK instance, only the Content-Type header is sent.
		APMSdk sdk = APMSdk.getInstance();
		// A LinkedHashMap keeps the headers in insertion order when NetTask copies and sets them.
		Map<String, String> headers = new LinkedHashMap<>();
		headers.put("Content-Type", "application/json; charset=utf-8");
		if (sdk != null) {
			// Each id is sent only when it is set; a missing value leaves its header out rather
			// than sending it empty.
			if (sdk.getPartnerId() != null) {
				headers.put(APM_K_HEADER_PARTNER_ID, sdk.getPartnerId());
			}
			if (sdk.getAppId() != null) {
				headers.put(APM_K_APPID, sdk.getAppId());
			}
			if (sdk.getPartnerSecret() != null) {
				// The value is APM_K_BEARER followed directly by the secret, so any separating
				// space must be part of that constant.
				headers.put(APM_K_AUTHORIZATION, APM_K_BEARER + sdk.getPartnerSecret());
			}
		}
		return headers;
	}

	/**
	 * keysAndValues alternates keys and values: ("a", 1, "b", x) gives the keys a and b. A
	 * trailing key without a value is dropped, because the loop needs i + 1 < length; with a
	 * length of 3 only i = 0 runs.
	 */
	static JSONObject body(String userToken, Object... keysAndValues) {
		JSONObject body = new JSONObject();
		try {
			APMSdk sdk = APMSdk.getInstance();
			// Calls made before a user has a token pass null, and then no token key is sent.
			if (userToken != null) {
				body.put(APM_K_USER_TOKEN, userToken);
			}
			body.put(APM_K_OS, APM_K_TYPE_OS);
			// Sent in seconds, not milliseconds: 12345 ms becomes 12.
			body.put(APM_K_DATE, System.currentTimeMillis() / 1000);
			if (sdk != null) {
				body.put(APM_K_PARTNER_LEVEL, sdk.partnerLevel);
				// putOpt skips a null value, so an unset version is left out instead of being sent
				// as null.
				body.putOpt(APM_K_APM_VERSION_CODE, sdk.getApmVersionCode());
				body.putOpt(APM_K_APM_VERSION_NAME, sdk.getApmVersionName());
			}
			for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
				Object value = keysAndValues[i + 1];
				// A HashMap becomes a JSON object through APMServicesUtils and an ArrayList
				// becomes a JSONArray. Other values, including JSONObject and JSONArray arguments,
				// go in unchanged.
				if (value instanceof HashMap) {
					value = APMServicesUtils.jsonFromHashMap((HashMap) value);
				} else if (value instanceof ArrayList) {
					value = new JSONArray((ArrayList) value);
				}
				// A null value, such as a missing mobile number, leaves that key out. A key that
				// is not a String makes the cast throw, and the catch then ends the loop.
				body.putOpt((String) keysAndValues[i], value);
			}
		} catch (Exception e) {
			// A failure here is only printed, and the request still goes out with the fields added
			// so far.
			e.printStackTrace();
		}
		return body;
	}

	static void post(String path, JSONObject body, APMResponseCallback callback) {
		String baseUrl = APMSdk.getInstance() != null ? APMSdk.getInstance().getBaseUrl() : null;
		// The URL only has to start with http, so https also passes. Otherwise the callback fails
		// at once, on the calling thread, with code -1, and no request is made.
		if (baseUrl == null || !baseUrl.startsWith("http")) {
			callback.failure(null, new APMException(-1, APM_ERROR_MESSAGE_URL_HTTP_INVALID));
			return;
		}
		byte[] bytes;
		try {
			// Java always supports UTF-8, so the fallback to the platform charset is not expected
			// to run.
			bytes = body.toString().getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			bytes = body.toString().getBytes();
		}
		// false makes NetTask parse the reply as JSON text instead of returning raw bytes.
		new NetTask("POST", baseUrl + path, headers(), bytes, false, callback).execute();
	}

	/**
	 * A GET of any address (a JSON file of the theme or of an animation), without the SDK headers.
	 */
	public static void getJsonFromUrl(String url, APMResponseCallback callback) {
		// The URL is not checked here; a malformed address fails inside NetTask and reaches the
		// callback as its code -1 failure.
		new NetTask("GET", url, null, null, false, callback).execute();
	}

	/**
	 * A GET of a media address; the reply's data is its bytes.
	 */
	public static void getImage(String url, APMResponseCallback callback) {
		if (url == null || !url.startsWith("http")) {
			callback.failure(null, new APMException(-1, APM_ERROR_MESSAGE_URL_HTTP_INVALID));
			return;
		}
		// true keeps the reply body as a byte array in response.data.
		new NetTask("GET", url, null, null, true, callback).execute();
	}

	// --- partner ---

	public static void partnerGetProg(String userToken, APMResponseCallback callback) {
		// A call with no parameters of its own still sends the shared fields that body(userToken)
		// builds.
		post(APM_PARTNER_GETPROG, body(userToken), callback);
	}

	public static void partnerList(String userToken, String partnerId, APMResponseCallback callback) {
		post(APM_PARTNER_LIST, body(userToken, APM_K_PARTNER_ID, partnerId), callback);
	}

	// --- user ---

	public static void userCheckCredentials(String email, String mobileNumber, HashMap segments, APMResponseCallback callback) {
		// Credential checks run before there is a token, so they pass null. segments is a HashMap
		// and is sent as a JSON object.
		post(APM_USER_CHECKCREDENTIALS, body(null, APM_K_USER_EMAIL, email, APM_K_USER_MOBILE, mobileNumber, APM_K_USER_SEGMENTS, segments), callback);
	}

	public static void userClientCheckCredentials(JSONObject user, String oldClientId, Integer optIn, APMResponseCallback callback) {
		// optIn is an Integer, so a null leaves the key out of the body.
		post(APM_USER_CLIENT_CHECK_CREDENTIALS, body(null, APM_K_USER, user, APM_K_USER_OLD_CLIENT_ID, oldClientId, APM_K_DEVICE_OPT_IN, optIn), callback);
	}

	public static void userClientSave(String userToken, JSONObject user, APMResponseCallback callback) {
		post(APM_USER_CLIENT_SAVE, body(userToken, APM_K_USER, user), callback);
	}

	public static void userCreate(JSONObject user, APMResponseCallback callback) {
		post(APM_USER_CREATE, body(null, APM_K_USER, user), callback);
	}

	public static void userSave(String userToken, JSONObject user, APMResponseCallback callback) {
		post(APM_USER_SAVE, body(userToken, APM_K_USER, user), callback);
	}

	public static void userCheckToken(String userToken, APMResponseCallback callback) {
		post(APM_USER_CHECKTOKEN, body(userToken), callback);
	}

	public static void userContact(String userToken, String subject, APMResponseCallback callback) {
		post(APM_USER_CONTACT, body(userToken, APM_K_USER_COMMENT, subject), callback);
	}

	public static void userDelete(String userToken, String partnerClientId, APMResponseCallback callback) {
		post(APM_USER_DELETE, body(userToken, APM_K_USER_PARTNER_CLIENT_ID, partnerClientId), callback);
	}

	public static void userEvaluate(String userToken, String evaluationText, String emailValidation, APMResponseCallback callback) {
		post(APM_USER_EVALUATE, body(userToken, APM_K_USER_COMMENT, evaluationText, APM_K_USER_EMAIL, emailValidation), callback);
	}

	public static void userFBConnect(String fbToken, String fbId, HashMap segments, APMResponseCallback callback) {
		// fbToken here, and the other literal keys in this class, are sent exactly as written.
		post(APM_USER_CHECK_FB_CREDENTIALS, body(null, "fbToken", fbToken, APM_K_USER_FACEBOOK_ID, fbId, APM_K_USER_SEGMENTS, segments), callback);
	}

	public static void userGetSettings(String userToken, APMResponseCallback callback) {
		post(APM_USER_GETSETTINGS, body(userToken), callback);
	}

	public static void userSaveSettings(String userToken, boolean push, boolean mail, boolean sms, String mobileNumber, APMResponseCallback callback) {
		// The booleans are autoboxed and always sent; mobileNumber is left out when it is null.
		post(APM_USER_SAVESETTINGS, body(userToken, APM_K_USER_NOTIFPUSH, push, APM_K_USER_NOTIFMAIL, mail, APM_K_USER_NOTIFSMS, sms, APM_K_USER_MOBILE, mobileNumber), callback);
	}

	public static void userHistory(String userToken, APMResponseCallback callback) {
		post(APM_USER_HISTORY, body(userToken), callback);
	}

	public static void userHistoryEarns(String userToken, APMResponseCallback callback) {
		post(APM_USER_HISTORYEARNS, body(userToken), callback);
	}

	public static void userHistoryBurns(String userToken, boolean evaluationDemand, APMResponseCallback callback) {
		post(APM_USER_HISTORYBURNS, body(userToken, "evaluationDemand", evaluationDemand), callback);
	}

	public static void userList(String userToken, ArrayList userIds, APMResponseCallback callback) {
		// userIds is an ArrayList, so body() sends it as a JSON array.
		post(APM_USER_LIST, body(userToken, "userIDs", userIds), callback);
	}

	public static void userLogout(String userToken, APMResponseCallback callback) {
		post(APM_USER_LOGOUT, body(userToken), callback);
	}

	public static void userRefreshData(String userToken, APMResponseCallback callback) {
		post(APM_USER_REFRESH_DATA, body(userToken), callback);
	}

	public static void userRenewPassword(String email, APMResponseCallback callback) {
		post(APM_USER_RENEWPWD, body(null, APM_K_USER_EMAIL, email), callback);
	}

	public static void userSavePassword(String userToken, String oldPassword, String newPassword, String confirmPassword, APMResponseCallback callback) {
		post(APM_USER_SAVEPWD, body(userToken, APM_K_USER_OLDPWD, oldPassword, APM_K_USER_NEWPWD, newPassword, APM_K_USER_CONFIRMPWD, confirmPassword), callback);
	}

	public static void userSavePushToken(String userToken, String pushToken, APMResponseCallback callback) {
		post(APM_USER_SAVEPUSHTOKEN, body(userToken, APM_K_USER_PUSHTOKEN, pushToken), callback);
	}

	public static void userUnsubscribe(String userToken, String email, APMResponseCallback callback) {
		post(APM_USER_UNSUBSCRIBE, body(userToken, APM_K_USER_EMAIL, email), callback);
	}

	// --- gifts ---

	public static void giftList(String userToken, String sortBy, String giftPrice, APMResponseCallback callback) {
		post(APM_GIFT_LIST, body(userToken, "sortBy", sortBy, APM_K_GIFT_VALUE, giftPrice), callback);
	}

	public static void giftCategoryList(String userToken, APMResponseCallback callback) {
		post(APM_GIFT_CATEGORYLIST, body(userToken), callback);
	}

	public static void giftCheckAvailability(String userToken, Integer giftId, APMResponseCallback callback) {
		// giftId is an Integer here but a String in giftView, so the same key carries a JSON
		// number in one call and a string in the other.
		post(APM_GIFT_CHECKAVAILABILITY, body(userToken, APM_K_GIFT_ID, giftId), callback);
	}

	public static void giftView(String userToken, String giftId, APMResponseCallback callback) {
		post(APM_GIFT_VIEW, body(userToken, APM_K_GIFT_ID, giftId), callback);
	}

	// --- generosities ---

	public static void generosityList(String userToken, String forFrequency, APMResponseCallback callback) {
		post(APM_GENEROSITY_LIST, body(userToken, APM_K_GENEROSITY_FREQUENCY, forFrequency), callback);
	}

	public static void generositySave(String userToken, Integer generosityId, int quantity, int frequency, APMResponseCallback callback) {
		// quantity and frequency are ints and always sent; a null generosityId is left out.
		post(APM_GENEROSITY_SAVE, body(userToken, APM_K_GENEROSITY_ID, generosityId, APM_K_GENEROSITY_VALUE, quantity, APM_K_GENEROSITY_FREQUENCY, frequency), callback);
	}

	public static void generosityRemove(String userToken, Integer generosityId, APMResponseCallback callback) {
		post(APM_GENEROSITY_REMOVE, body(userToken, APM_K_GENEROSITY_ID, generosityId), callback);
	}

	/**
	 * Reports the triggered actions (with their tags and parameters) so the server credits the
	 * generosities they win.
	 */
	public static void generosityStore(String userToken, JSONArray actions, APMResponseCallback callback) {
		// A JSONArray is neither a HashMap nor an ArrayList, so body() puts it in unchanged.
		post(APM_GENEROSITY_STORE, body(userToken, APM_K_GENEROSITIES, actions), callback);
	}

	// --- ads, stores, pages, statistics, logs ---

	public static void adList(String userToken, APMResponseCallback callback) {
		post(APM_AD_LIST, body(userToken), callback);
	}

	public static void adNewsList(String userToken, APMResponseCallback callback) {
		post(APM_AD_NEWS_LIST, body(userToken), callback);
	}

	public static void adSpecialsList(String userToken, APMResponseCallback callback) {
		post(APM_AD_SPECIALS_LIST, body(userToken), callback);
	}

	public static void storeList(String userToken, APMResponseCallback callback) {
		post(APM_STORE_LIST, body(userToken), callback);
	}

	public static void page(String userToken, String path, APMResponseCallback callback) {
		// The caller gives the path that follows the base URL, instead of a constant.
		post(path, body(userToken), callback);
	}

	public static void statisticGenerosityDisplay(String userToken, String generosityId, String source, APMResponseCallback callback) {
		post(APM_STATISTIC_GENEROSITY_DISPLAY, body(userToken, APM_K_GENEROSITY_ID, generosityId, "source", source), callback);
	}

	public static void statisticGiftDisplay(String userToken, String giftId, String source, APMResponseCallback callback) {
		post(APM_STATISTIC_GIFT_DISPLAY, body(userToken, APM_K_GIFT_ID, giftId, "source", source), callback);
	}

	public static void logSave(String userToken, HashMap logParams, APMResponseCallback callback) {
		// logParams is a HashMap, so it is sent as a JSON object under the literal key log.
		post(APM_LOG_SAVE, body(userToken, "log", logParams), callback);
	}
}
