/*
 * Public user-account API. Some methods pass straight to the same-named APMSdk singleton method.
 * The rest check checkUserConnected, send the stored user token through APMRequestService
 * themselves, and read fields from the JSON reply. Several of these change the SDK's APMUser in
 * place and save it with APMServicesUtils.store under "apps_miles_file_user_sdk_2" before calling
 * the listener, so the saved copy matches what the listener sees. userFBConnect needs no prior
 * connection and installs a new user instead. The map-based overloads unpack a HashMap into the
 * typed overloads.
 */
package com.evrara.apmservices.sdk.user;

import com.evrara.apmservices.model.APMAds;
import com.evrara.apmservices.model.APMBurns;
import com.evrara.apmservices.model.APMEarns;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.model.APMUsers;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.net.APMRequestService;
import com.evrara.apmservices.net.APMResponseCallback;
import com.evrara.apmservices.net.APMResponse;
import com.evrara.apmservices.sdk.APMSdk;
import com.evrara.apmservices.utils.APMContextUtils;
import com.evrara.apmservices.utils.APMServicesDataUtils;
import com.evrara.apmservices.utils.APMServicesUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class APMServicesUser {
	
	/**
	 * Checks the stored token with the server and updates the current user's admin flag, status
	 * and balance from the reply.
	 */
	public static void userCheckToken(final APMUserCheckTokenListener listener) {
		final APMSdk sdk = APMSdk.getInstance();
		if (sdk.checkUserConnected(listener)) {
			// The user reference is captured before the request, so the reply updates this
			// instance even if sdk.setUser is called in the meantime.
			final APMUser user = sdk.getUser();
			APMRequestService.userCheckToken(user.getUserToken(), new APMResponseCallback() {
				
				@Override
				public void success(APMResponse response) {
					JSONObject json = (JSONObject) response.data;

					// isAdmin is always overwritten and falls back to false when absent; status
					// and balance use -1 to mean the value is missing.
					boolean isAdmin = APMServicesDataUtils.boolForKey(json, "isAdmin", false);
					int status = APMServicesDataUtils.integerForKey(json, "status", -1);
					int userBalance = APMServicesDataUtils.integerForKey(json, "userBalance", -1);

					user.setIsAdmin(isAdmin);
					// Only values above -1 are applied: a reply with status 0 sets 0, while the -1
					// fallback keeps the previous status.
					if (status > -1) {
						user.setStatus(status);
					}
					if (userBalance > -1) {
						user.setUserBalance(userBalance);
					}

					// Saving after the setters keeps the stored copy in step with the in-memory
					// user handed to the listener.
					APMServicesUtils.store(APMContextUtils.getInstance().getContext(), "apps_miles_file_user_sdk_2", user, 0);

					listener.userCheckTokenSuccess(user);
				}
				
				@Override
				public void failure(APMResponse response, APMException e) {
					listener.failure(e);
				}
			});
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void userClientConnect(String email, String partnerClientId, Integer optIn, APMUserConnectListener listener) {
		userClientConnect(null, null, email, null, partnerClientId, null, null, optIn, listener);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void userClientConnect(String firstName, String lastName, String email, String facebookID, String partnerClientID, String oldClientId, HashMap segments, Integer optIn, APMUserConnectListener listener) {
		APMSdk.getInstance().userClientConnect(firstName, lastName, email, facebookID, partnerClientID, oldClientId, segments, optIn, listener);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void userClientConnect(HashMap connectionParams, APMUserConnectListener listener) {
		// Name, email, Facebook id, partner client id and segments come from userFromHashMap;
		// oldClientID and optIn are read from the map directly.
		APMUser user = APMUser.userFromHashMap(connectionParams);
		// A missing key gives null, but a non-String value under "oldClientID" throws
		// ClassCastException.
		String oldClientID = (String) connectionParams.get("oldClientID");
		// The null fallback lets a missing optIn pass through as null instead of as a number.
		Integer optIn = APMServicesDataUtils.integerForKey(connectionParams, "optIn", null);
		userClientConnect(user.getFirstName(), user.getLastName(), user.getEmail(), user.getFacebookID(), user.getPartnerClientID(), oldClientID, user.getSegments(), optIn, listener);
	}

	public static void userClientConnectPendingConnectionInfo(APMUserConnectListener listener) {
		// Replays the connection data held by the SDK through the map overload, so that map must
		// use the keys read there.
		userClientConnect(APMSdk.getInstance().getPendingConnectionInfo(), listener);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void userClientSave(String email, String firstName, String lastName, String mobileNumber, String genderString, String birthDateString, String town, String facebookID, String partnerClientId, HashMap segments, APMUserSaveListener listener) {
		APMSdk.getInstance().userClientSave(email, firstName, lastName, mobileNumber, genderString, birthDateString, town, facebookID, partnerClientId, segments, listener);
	}
	
	public static void userClientSave(HashMap fields, APMUserSaveListener listener) {
		// The map is first turned into an APMUser, so only the fields read back through its
		// getters are forwarded.
		APMUser user = APMUser.userFromHashMap(fields);
		userClientSave(user.getEmail(), user.getFirstName(), user.getLastName(), user.getMobileNumber(), user.getGenderString(), user.getBirthDateString(), user.getTown(), user.getFacebookID(), user.getPartnerClientID(), user.getSegments(), listener);
	}	

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void userConnect(String email, String mobileNumber, HashMap segments, APMUserConnectListener listener) {
		APMSdk.getInstance().userConnect(email, mobileNumber, segments, listener);
	}
	
	/**
	 * Sends a contact subject for the connected user and returns the reply's "status" string, or
	 * null when it is absent.
	 */
	public static void userContact(String subject, APMUserContactListener listener) {
		final APMSdk sdk = APMSdk.getInstance();
		if (sdk.checkUserConnected(listener)) {
			APMRequestService.userContact(sdk.getUser().getUserToken(), subject, new APMResponseCallback() {
				
				@Override
				public void success(APMResponse response) {
					JSONObject json = (JSONObject)response.data;;
					String text = APMServicesDataUtils.stringForKey(json, "status", null);
					listener.userContactSuccess(text);
				}
				
				@Override
				public void failure(APMResponse response, APMException e) {
					listener.failure(e);
				}
			});
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void userCreate(String firstName, String lastName, String email, String gender, String mobileNumber, HashMap segments, APMUserCreateListener listener) {
		APMSdk.getInstance().userCreate(firstName, lastName, email, gender, mobileNumber, segments, listener);
	}
	
	/**
	 * Deletes the account on the server, then logs out locally; the listener hears only the final
	 * outcome.
	 */
	public static void userDelete(final APMUserDeleteListener listener) {
		final APMSdk sdk = APMSdk.getInstance();
		if (sdk.checkUserConnected(listener)) {
			APMUser user = sdk.getUser();
			// The partner client id is sent along with the token.
			APMRequestService.userDelete(user.getUserToken(), user.getPartnerClientID(), new APMResponseCallback() {
				
				@Override
				public void success(APMResponse response) {
					// Logout runs only after the server confirms the deletion. A logout failure is
					// reported to the delete listener as a failure, even though the server
					// deletion succeeded.
					userLogout(new APMUserLogoutListener() {
						
						@Override
						public void failure(APMException e) {
							APMSdk.getInstance().notifyFailure(listener, e);
						}
						
						@Override
						public void userLogoutSuccess() {
							// Success carries no payload, so both extra arguments are null.
							APMSdk.getInstance().notifySuccess(listener, null, null);
						}
					});
				}
				
				@Override
				public void failure(APMResponse response, APMException e) {
					APMSdk.getInstance().notifyFailure(listener, e);
				}
			});
		}
	}

	/**
	 * Same pattern as userContact: the evaluation text and validation email are sent, and the
	 * reply's "status" string, or null, is returned.
	 */
	public static void userEvaluate(String evaluationText, String emailValidation, APMUserEvaluateListener listener) {
		final APMSdk sdk = APMSdk.getInstance();
		if (sdk.checkUserConnected(listener)) {
			APMRequestService.userEvaluate(sdk.getUser().getUserToken(), evaluationText, emailValidation, new APMResponseCallback() {
				
				@Override
				public void success(APMResponse response) {
					JSONObject json = (JSONObject)response.data;
					String text = APMServicesDataUtils.stringForKey(json, "status", null);
					listener.userEvaluateSuccess(text);
				}
				
				@Override
				public void failure(APMResponse response, APMException e) {
					listener.failure(e);
				}
			});
		}
	}

	/**
	 * Unlike most methods here, it needs no connected user: it builds the session from a Facebook
	 * token and id.
	 */
	public static void userFBConnect(String email, String fbToken, String fbId, HashMap segments, final APMUserFBConnectListener listener) {
		final APMSdk sdk = APMSdk.getInstance();
		APMRequestService.userFBConnect(fbToken, fbId, segments, new APMResponseCallback() {
			
			@Override
			public void success(APMResponse response) {
				JSONObject json = (JSONObject)response.data;
				APMUser user = new APMUser();
				// A new APMUser replaces the current one instead of updating it, so nothing but
				// the reply's fields and the email carries over.
				user.updateWithJSONObject(json);
				// email is only set locally from the argument; it is not part of the request sent
				// above.
				user.setEmail(email);
				// The user is installed in the SDK and saved before the listener runs, so the
				// callback runs with the new user already in place.
				sdk.setUser(user);

				APMServicesUtils.store(APMContextUtils.getInstance().getContext(), "apps_miles_file_user_sdk_2", user, 0);

				listener.userFBConnectSuccess(user);
			}
			
			@Override
			public void failure(APMResponse response, APMException e) {
				listener.failure(e);
			}
		});
	}

	/**
	 * Reads the push, mail and SMS notification flags; each one is false when missing from the
	 * reply.
	 */
	public static void userGetSettings(APMUserGetSettingsListener listener) {
		final APMSdk sdk = APMSdk.getInstance();
		if (sdk.checkUserConnected(listener)) {
			APMRequestService.userGetSettings(sdk.getUser().getUserToken(), new APMResponseCallback() {
				
				@Override
				public void success(APMResponse response) {
					JSONObject json = (JSONObject)response.data;;
					boolean push = APMServicesDataUtils.boolForKey(json, "isNotifPush", false);
					boolean mail = APMServicesDataUtils.boolForKey(json, "isNotifMail", false);
					boolean sms = APMServicesDataUtils.boolForKey(json, "isNotifSMS", false);
					listener.userGetSettingsSuccess(push, mail, sms);
				}
				
				@Override
				public void failure(APMResponse response, APMException e) {
					listener.failure(e);
				}
			});
		}
	}
	
	/**
	 * Fetches the balances and the earn, burn and ad history in one request.
	 */
	public static void userHistory(final APMUserHistoryListener listener) {
		final APMSdk sdk = APMSdk.getInstance();
		if (sdk.checkUserConnected(listener)) {
			final APMUser user = sdk.getUser();
			APMRequestService.userHistory(user.getUserToken(), new APMResponseCallback() {
				
				@Override
				public void success(APMResponse response) {

					JSONObject json = (JSONObject) response.data;

					// The -1 fallback means a balance is absent; 0 is a real value and is applied.
					int userBalance = APMServicesDataUtils.integerForKey(json, "userBalance", -1);
					int userObsoleteBalance = APMServicesDataUtils.integerForKey(json, "userObsoleteBalance", -1);

					if (userBalance > -1) {
						user.setUserBalance(userBalance);
					}
					if (userObsoleteBalance > -1) {
						user.setUserObsoleteBalance(userObsoleteBalance);
					}

					APMServicesUtils.store(APMContextUtils.getInstance().getContext(), "apps_miles_file_user_sdk_2", user, 0);

					// All three models are built from the same top-level reply object, not from
					// sub-objects picked out here.
					APMEarns earns = new APMEarns();
					earns.initWithJSONObject((JSONObject) response.data);
					APMBurns burns = new APMBurns();
					burns.initWithJSONObject((JSONObject) response.data);
					APMAds ads = new APMAds();
					ads.initWithJSONObject((JSONObject) response.data);
					listener.userHistorySuccess(user, earns, burns, ads);
				}
				
				@Override
				public void failure(APMResponse response, APMException e) {
					listener.failure(e);
				}
			});
		} 
	}

	public static void userHistoryBurns(boolean evaluationDemand, APMUserHistoryBurnsListener listener) {
		APMSdk.getInstance().userHistoryBurns(evaluationDemand, listener);
	}
	
	public static void userHistoryEarns(APMUserHistoryEarnsListener listener) {
		APMSdk.getInstance().userHistoryEarns(listener);
	}

	/**
	 * userIds is a raw ArrayList and is passed to the request as given.
	 */
	public static void userList(final ArrayList userIds, final APMUserListListener listener) {
		final APMSdk sdk = APMSdk.getInstance();
		if (sdk.checkUserConnected(listener)) {
			APMRequestService.userList(sdk.getUser().getUserToken(), userIds, new APMResponseCallback() {
				
				@Override
				public void success(APMResponse response) {
					JSONObject json = (JSONObject)response.data;;
					APMUsers users = new APMUsers();
					try {
						// If "users" is missing, the exception is printed and an APMUsers with
						// nothing loaded from this reply is still reported as success.
						JSONArray usersJson = json.getJSONArray("users");
						users.initWithJSONArray(usersJson);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Delivery goes through APMSdk.notifySuccess and notifyFailure instead of
					// calling the listener directly.
					APMSdk.getInstance().notifySuccess(listener, users, null);
				}
				
				@Override
				public void failure(APMResponse response, APMException e) {
					APMSdk.getInstance().notifyFailure(listener, e);
				}
			});
		}
	}
	
	/**
	 * The logout logic lives in APMSdk; userDelete calls this after a successful server deletion.
	 */
	public static void userLogout(APMUserLogoutListener listener) {
		APMSdk.getInstance().userLogout(listener);
	}
	
	public static void userRefresh(APMUserRefreshListener listener) {
		APMSdk.getInstance().userRefresh(listener);
	}
	
	/**
	 * Asks the server to refresh the user's data; the reply body is ignored and the local user is
	 * not changed here.
	 */
	public static void userRefreshData(final APMUserRefreshDataListener listener) {
		final APMSdk sdk = APMSdk.getInstance();
		if (sdk.checkUserConnected(listener)) {
			APMRequestService.userRefreshData(sdk.getUser().getUserToken(), new APMResponseCallback() {
				
				@Override
				public void success(APMResponse response) {
					APMSdk.getInstance().notifySuccess(listener, null, null);
				}
				
				@Override
				public void failure(APMResponse response, APMException e) {
					APMSdk.getInstance().notifyFailure(listener, e);
				}
			});
		}
	}
	
	public static void userResetPassword(String email, APMUserResetPasswordListener listener) {
		APMSdk.getInstance().userResetPassword(email, listener);
	}	

	public static void userSave(String firstName, String lastName, String mobileNumber, String email, String gender, String birthDate, String town, HashMap segments, APMUserSaveListener listener) {
		APMSdk.getInstance().userSave(firstName, lastName, mobileNumber, email, gender, birthDate, town, segments, listener);
	}
	
	public static void userSavePassword(String currentPassword, String newPassword, String confNewPassword, APMUserSavePasswordListener listener) {
		APMSdk.getInstance().userSavePassword(currentPassword, newPassword, confNewPassword, listener);
	}
	
	/**
	 * Registers a push token for the connected user; no local state is updated.
	 */
	public static void userSavePushToken(String pushToken, final APMUserSavePushTokenListener listener) {
		final APMSdk sdk = APMSdk.getInstance();
		if (sdk.checkUserConnected(listener)) {
			APMRequestService.userSavePushToken(sdk.getUser().getUserToken(), pushToken, new APMResponseCallback() {
				
				@Override
				public void success(APMResponse response) {
					listener.userSavePushTokenSuccess();
				}
				
				@Override
				public void failure(APMResponse response, APMException e) {
					listener.failure(e);
				}
			});
		}
	}
	
	/**
	 * The parameters are final because the callback reads them after the request completes.
	 */
	public static void userSaveSettings(final boolean push, final boolean mail, final boolean sms, final String mobileNumber, final APMUserSaveSettingsListener listener) {
		final APMSdk sdk = APMSdk.getInstance();
		if (sdk.checkUserConnected(listener)) {
			// Captured before the request, so the update below goes to the same user instance that
			// sent it.
			final APMUser user = sdk.getUser();
			APMRequestService.userSaveSettings(user.getUserToken(), push, mail, sms, mobileNumber, new APMResponseCallback() {
				
				@Override
				public void success(APMResponse response) {
					// The mobile number is only kept locally when SMS notifications are enabled
					if (sms && mobileNumber != null && !mobileNumber.equals("")) {
						// An empty or null number is skipped, so this path can never clear a
						// stored mobile number.
						user.setMobileNumber(mobileNumber);
						APMServicesUtils.store(APMContextUtils.getInstance().getContext(), "apps_miles_file_user_sdk_2", user, 0);
					}
					listener.userSaveSettingsSuccess();
				}
				
				@Override
				public void failure(APMResponse response, APMException e) {
					listener.failure(e);
				}
			});
		}
	}
	
	/**
	 * Pass-through to APMSdk.userUnsubscribe, with the email as given.
	 */
	public static void userUnsubscribe(String email, APMUserUnsubscribeListener listener) {
		APMSdk.getInstance().userUnsubscribe(email, listener);
	}

}
