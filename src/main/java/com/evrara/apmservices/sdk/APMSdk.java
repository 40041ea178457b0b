/*
 * Runs the SDK's state on Android. At construction it restores the user, old user, program, device
 * and pending connection from private files. Each public call becomes an APMRequestService
 * request, and each reply becomes a model object handed to a typed listener. Calls that need a
 * session pass checkUserConnected first, and replies flow through the inner Callback, which
 * unwraps the JSON and routes failures to notifyFailure. The connected user, device, program and
 * generosity list are shared fields that their setters keep in step with their files. refreshSDK
 * gates the rest: servicesIsDisabled reads the program it stores, and while services are off,
 * connection info and triggered actions are held back for a later refresh to send.
 */
package com.evrara.apmservices.sdk;

import static com.evrara.apmservices.configuration.APMServicesConfigPrivate.*;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evrara.apmservices.configuration.APMServicesConfig;
import com.evrara.apmservices.model.APMAction;
import com.evrara.apmservices.model.APMBurn;
import com.evrara.apmservices.model.APMBurns;
import com.evrara.apmservices.model.APMDevice;
import com.evrara.apmservices.model.APMEarn;
import com.evrara.apmservices.model.APMEarns;
import com.evrara.apmservices.model.APMFrequencies;
import com.evrara.apmservices.model.APMGenerosities;
import com.evrara.apmservices.model.APMGenerosity;
import com.evrara.apmservices.model.APMGift;
import com.evrara.apmservices.model.APMGifts;
import com.evrara.apmservices.model.APMProg;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.model.generosity.APMGenerosityBuffer;
import com.evrara.apmservices.model.status.APMUserStatuses;
import com.evrara.apmservices.model.versions.APMVersions;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.net.APMRequestService;
import com.evrara.apmservices.net.APMResponse;
import com.evrara.apmservices.net.APMResponseCallback;
import com.evrara.apmservices.sdk.error.APMErrorListener;
import com.evrara.apmservices.sdk.generosity.APMGenerosityListListener;
import com.evrara.apmservices.sdk.generosity.APMGenerosityRemoveListener;
import com.evrara.apmservices.sdk.generosity.APMGenerositySaveListener;
import com.evrara.apmservices.sdk.gift.APMGiftCheckAvailabilityListener;
import com.evrara.apmservices.sdk.gift.APMGiftListListener;
import com.evrara.apmservices.sdk.user.APMUserConnectListener;
import com.evrara.apmservices.sdk.user.APMUserCreateListener;
import com.evrara.apmservices.sdk.user.APMUserDeleteListener;
import com.evrara.apmservices.sdk.user.APMUserHistoryBurnsListener;
import com.evrara.apmservices.sdk.user.APMUserHistoryEarnsListener;
import com.evrara.apmservices.sdk.user.APMUserListListener;
import com.evrara.apmservices.sdk.user.APMUserLogoutListener;
import com.evrara.apmservices.sdk.user.APMUserRefreshDataListener;
import com.evrara.apmservices.sdk.user.APMUserRefreshListener;
import com.evrara.apmservices.sdk.user.APMUserResetPasswordListener;
import com.evrara.apmservices.sdk.user.APMUserSaveListener;
import com.evrara.apmservices.sdk.user.APMUserSavePasswordListener;
import com.evrara.apmservices.sdk.user.APMUserUnsubscribeListener;
import com.evrara.apmservices.model.APMUsers;
import com.evrara.apmservices.utils.APMContextUtils;
import com.evrara.apmservices.utils.APMServicesPreferences;
import com.evrara.apmservices.utils.APMServicesTriggerActionListener;
import com.evrara.apmservices.utils.APMServicesTriggerActionsListener;
import com.evrara.apmservices.utils.APMServicesUtils;
import com.evrara.apmservices.utils.trigger.APMServicesGenerosityBufferUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The SDK singleton behind APMServicesPublic: the partner's configuration (app and partner ids,
 * secret, base URL), the program read from the server, the connected user (kept in the private
 * file APM_FILE_USER_SDK) and the actions the app registers and triggers.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class APMSdk implements APMServices {

	// getInstance returns this field as it stands; it holds null until something assigns it.
	static APMSdk instance;
	public static boolean isUserJourneyDisabled = false;

	// Bound to the main looper, so anything posted to it runs on the UI thread; mainHandler names
	// this same object, not a second handler.
	public final Handler handler = new Handler(Looper.getMainLooper());
	public final Handler mainHandler = handler;
	// The default of 3 lasts only until the constructor replaces it with the value kept in
	// preferences.
	public int partnerLevel = 3;

	private Context context;
	private String appId;
	private String partnerId;
	private String partnerSecret;
	private String baseUrl = APMServicesConfig.APM_URL_API_PROD;
	private String apmVersionCode;
	private String apmVersionName;
	private boolean debugMode;
	private boolean geolocEnabled;
	private boolean sdkLifeCycleEnabled = true;
	// True while a program read is in flight; refreshSDK drops any call made while it is set, and
	// both of its callbacks clear it.
	private boolean loading;
	// The class of actions for the current screen; onResume without a class name passes this back
	// in, so it keeps the last class selected.
	private String classId = APMServicesConfig.APM_CLASS_ID_GLOBAL;

	// Starts as a fresh device and is replaced in the constructor only when a stored device
	// exists, and nothing here sets it to null, so it is never null.
	private APMDevice device = new APMDevice();
	private APMUser user;
	private APMUser oldUser;
	private APMProg prog;
	private APMGenerosities generosities;
	private APMGenerosity generosity;
	private APMGift gift;
	private APMFrequencies frequencies;
	private ArrayList<String> values;
	private APMUserStatuses status;
	private APMVersions versions;
	private HashMap theme;
	// Connection fields saved while services were off, keyed by the APM_K_USER_* and opt-in keys;
	// null when nothing waits to be sent.
	private HashMap pendingConnectionInfo;
	// Two levels: class id to a map of action name to action. A name is unique within one class
	// but may appear under several classes.
	private final HashMap<String, HashMap<String, APMAction>> actions = new HashMap<>();

	private APMServicesListener servicesListener;
	private APMServicesUserListener servicesUserListener;

	// setContext must run first because the preferences init and every load read this.context, and
	// preferences must be initialized before getPartnerLevel reads them. Where load returns null,
	// the rest of the class reads it as no user, no program or nothing pending.
	public APMSdk(Context context) {
		setContext(context);
		APMServicesPreferences.getInstance().init(this.context);
		this.user = (APMUser) APMServicesUtils.load(this.context, APM_FILE_USER_SDK);
		this.oldUser = (APMUser) APMServicesUtils.load(this.context, APM_FILE_OLD_USER_SDK);
		this.prog = (APMProg) APMServicesUtils.load(this.context, APM_FILE_PROG_SDK);
		APMDevice storedDevice = (APMDevice) APMServicesUtils.load(this.context, APM_FILE_DEVICE_SDK);
		if (storedDevice != null) {
			this.device = storedDevice;
		}
		this.pendingConnectionInfo = (HashMap) APMServicesUtils.load(this.context, APM_FILE_PENDING_CONNECTION_INFO_SDK);
		this.partnerLevel = APMServicesPreferences.getInstance().getPartnerLevel();
		APMServicesGenerosityBufferUtils.getInstance().init();
	}

	public static APMSdk getInstance() {
		return instance;
	}

	// ------------------------------------------------------------------------------------------
	// Listener helpers
	// ------------------------------------------------------------------------------------------

	/**
	 * True when a user is connected; otherwise the listener is told (code 2, user session) and
	 * false is returned.
	 */
	public boolean checkUserConnected(APMErrorListener listener) {
		// A user object alone is not enough, because the requests need its token; a user without
		// one counts as disconnected, and the listener gets code 2.
		if (user != null && user.getUserToken() != null) {
			return true;
		}
		notifyFailure(listener, new APMException(2, APM_ERROR_MESSAGE_ACCOUNT_NOT_CONNECTED));
		return false;
	}

	public void notifyFailure(APMErrorListener listener, APMException e) {
		// A null listener means the caller does not want the outcome, so the failure is dropped.
		if (listener != null) {
			listener.failure(e);
		}
	}

	/**
	 * Tells a listener of its success, with the data its kind of success carries.
	 */
	public void notifySuccess(Object listener, Object data, Object extra) {
		// Checks run in this order and the first matching interface wins, so a listener
		// implementing two of them hears only the earlier one; a null or unlisted listener gets
		// nothing. The casts trust the caller: data must be the type the matched callback takes,
		// extra is read only for gift availability (as the burn), and a mismatch throws
		// ClassCastException.
		if (listener instanceof APMUserConnectListener) {
			((APMUserConnectListener) listener).userConnectSuccess((APMUser) data);
		} else if (listener instanceof APMUserCreateListener) {
			((APMUserCreateListener) listener).userCreateSuccess((APMUser) data);
		} else if (listener instanceof APMUserSaveListener) {
			((APMUserSaveListener) listener).userSaveSuccess((APMUser) data);
		} else if (listener instanceof APMUserSavePasswordListener) {
			((APMUserSavePasswordListener) listener).userSavePasswordSuccess((APMUser) data);
		} else if (listener instanceof APMUserRefreshListener) {
			((APMUserRefreshListener) listener).userRefreshSuccess((APMUser) data);
		} else if (listener instanceof APMUserDeleteListener) {
			((APMUserDeleteListener) listener).userDeleteSuccess();
		} else if (listener instanceof APMUserLogoutListener) {
			((APMUserLogoutListener) listener).userLogoutSuccess();
		} else if (listener instanceof APMUserUnsubscribeListener) {
			((APMUserUnsubscribeListener) listener).userUnsubscribeSuccess();
		} else if (listener instanceof APMUserRefreshDataListener) {
			((APMUserRefreshDataListener) listener).userRefreshDataSuccess();
		} else if (listener instanceof APMUserResetPasswordListener) {
			((APMUserResetPasswordListener) listener).userResetPasswordSuccess((String) data);
		} else if (listener instanceof APMUserListListener) {
			((APMUserListListener) listener).userListSuccess((APMUsers) data);
		} else if (listener instanceof APMUserHistoryEarnsListener) {
			((APMUserHistoryEarnsListener) listener).userHistoryEarnsSuccess((APMEarns) data);
		} else if (listener instanceof APMUserHistoryBurnsListener) {
			((APMUserHistoryBurnsListener) listener).userHistoryBurnsSuccess((APMBurns) data);
		} else if (listener instanceof APMGiftListListener) {
			((APMGiftListListener) listener).giftListSuccess((APMGifts) data);
		} else if (listener instanceof APMGiftCheckAvailabilityListener) {
			((APMGiftCheckAvailabilityListener) listener).giftCheckAvailabilitySuccess((APMUser) data, (APMBurn) extra);
		} else if (listener instanceof APMGenerosityListListener) {
			((APMGenerosityListListener) listener).generosityListSuccess((APMGenerosities) data);
		} else if (listener instanceof APMGenerositySaveListener) {
			((APMGenerositySaveListener) listener).generositySaveSuccess((APMGenerosity) data);
		} else if (listener instanceof APMGenerosityRemoveListener) {
			((APMGenerosityRemoveListener) listener).generosityRemoveSuccess((APMGenerosity) data);
		} else if (listener instanceof APMServicesTriggerActionListener) {
			((APMServicesTriggerActionListener) listener).success();
		} else if (listener instanceof APMServicesTriggerActionsListener) {
			((APMServicesTriggerActionsListener) listener).success();
		}
	}

	/**
	 * A callback that tells the listener of the failure, and hands the reply's JSON object to the
	 * given success step.
	 */
	private abstract class Callback implements APMResponseCallback {
		/**
		 * Kept only for failures; success goes to done, whose enclosing call holds its own typed
		 * listener.
		 */
		private final APMErrorListener listener;

		Callback(APMErrorListener listener) {
			this.listener = listener;
		}

		abstract void done(JSONObject json);

		@Override
		public void success(APMResponse response) {
			// Reply data that is not a JSON object, null included, becomes an empty object, so
			// done never sees null and its opt* reads just find nothing.
			done(response.data instanceof JSONObject ? (JSONObject) response.data : new JSONObject());
		}

		@Override
		public void failure(APMResponse response, APMException e) {
			notifyFailure(listener, e);
		}
	}

	/**
	 * Takes the user of a reply (its "user" object, or the reply itself) as the connected user.
	 */
	private APMUser userFromReply(JSONObject json) {
		// The user may come nested under APM_K_USER or as the reply's top level; an empty reply
		// gives a user built from an empty object.
		JSONObject userJson = json.optJSONObject(APM_K_USER);
		APMUser replyUser = new APMUser(userJson != null ? userJson : json);
		// A reply without a token keeps the current user's token, so later token-based calls still
		// work after setUser replaces the user object.
		if (replyUser.getUserToken() == null && user != null) {
			replyUser.setUserToken(user.getUserToken());
		}
		setUser(replyUser);
		return replyUser;
	}

	// Every change of user goes through here so memory, the private file and the user listener
	// stay in step; null removes the file instead of storing, and the listener is told in both
	// cases.
	public void setUser(APMUser newUser) {
		this.user = newUser;
		if (newUser != null) {
			APMServicesUtils.store(context, APM_FILE_USER_SDK, newUser, Context.MODE_PRIVATE);
		} else {
			APMServicesUtils.remove(context, APM_FILE_USER_SDK);
		}
		if (servicesUserListener != null) {
			servicesUserListener.apmServicesUserChanged(newUser);
		}
	}

	private JSONObject userJson(String firstName, String lastName, String email, String gender, String mobileNumber, String birthDate, String town, String facebookID, String partnerClientID, HashMap segments) {
		// putOpt skips null values, so fields the caller leaves null are absent from the request
		// rather than sent as null; on a JSONException the fields put so far are still returned.
		JSONObject json = new JSONObject();
		try {
			json.putOpt(APM_K_USER_FIRSTNAME, firstName);
			json.putOpt(APM_K_USER_LASTNAME, lastName);
			json.putOpt(APM_K_USER_EMAIL, email);
			json.putOpt(APM_K_USER_GENDER, gender);
			json.putOpt(APM_K_USER_MOBILE, mobileNumber);
			json.putOpt(APM_K_USER_BIRTHDATE, birthDate);
			json.putOpt(APM_K_USER_TOWN, town);
			json.putOpt(APM_K_USER_FACEBOOK_ID, facebookID);
			json.putOpt(APM_K_USER_PARTNER_CLIENT_ID, partnerClientID);
			json.putOpt(APM_K_USER_SEGMENTS, APMServicesUtils.jsonFromHashMap(segments));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	// ------------------------------------------------------------------------------------------
	// User
	// ------------------------------------------------------------------------------------------

	/**
	 * Connects the partner's client. While the services are not ready the connection info is
	 * kept (APM_FILE_PENDING_CONNECTION_INFO_SDK) and sent by the next refresh.
	 */
	public void userClientConnect(String firstName, String lastName, String email, String facebookID, String partnerClientID, final String oldClientId, HashMap segments, final Integer optIn, final APMUserConnectListener listener) {
		// The caller gets failure -1 even though its info is saved, and a second call while
		// services are off replaces the saved info.
		if (servicesIsDisabled()) {
			HashMap info = APMServicesUtils.toHashMap(APM_K_USER_FIRSTNAME, firstName, APM_K_USER_LASTNAME, lastName,
					APM_K_USER_EMAIL, email, APM_K_USER_FACEBOOK_ID, facebookID, APM_K_USER_PARTNER_CLIENT_ID, partnerClientID,
					APM_K_USER_OLD_CLIENT_ID, oldClientId, APM_K_USER_SEGMENTS, segments, APM_K_DEVICE_OPT_IN, optIn);
			this.pendingConnectionInfo = info;
			APMServicesUtils.store(context, APM_FILE_PENDING_CONNECTION_INFO_SDK, info, Context.MODE_PRIVATE);
			notifyFailure(listener, new APMException(-1, APM_ERROR_MESSAGE_SERVICE_NOT_ACTIVE));
			return;
		}
		JSONObject json = userJson(firstName, lastName, email, null, null, null, null, facebookID, partnerClientID, segments);
		APMRequestService.userClientCheckCredentials(json, oldClientId, optIn, new Callback(listener) {
			@Override
			void done(JSONObject reply) {
				// Clearing both the field and the file stops refreshSDK from sending this
				// connection again.
				pendingConnectionInfo = null;
				APMServicesUtils.remove(context, APM_FILE_PENDING_CONNECTION_INFO_SDK);
				// The opt-in changes the device only in memory here; it reaches the device file at
				// the next onPause or device setter.
				if (optIn != null) {
					device.setDeviceOptIn(optIn);
				}
				notifySuccess(listener, userFromReply(reply), null);
			}
		});
	}

	// No session check, since this call is what starts one; the reply becomes the connected user
	// through userFromReply, and with no user before it, that user has a token only if the reply
	// holds one.
	public void userConnect(String email, String mobileNumber, HashMap segments, final APMUserConnectListener listener) {
		APMRequestService.userCheckCredentials(email, mobileNumber, segments, new Callback(listener) {
			@Override
			void done(JSONObject reply) {
				notifySuccess(listener, userFromReply(reply), null);
			}
		});
	}

	// Sends name, email, gender, mobile and segments; birth date, town and the client ids go as
	// null, which userJson leaves out.
	public void userCreate(String firstName, String lastName, String email, String gender, String mobileNumber, HashMap segments, final APMUserCreateListener listener) {
		APMRequestService.userCreate(userJson(firstName, lastName, email, gender, mobileNumber, null, null, null, null, segments), new Callback(listener) {
			@Override
			void done(JSONObject reply) {
				notifySuccess(listener, userFromReply(reply), null);
			}
		});
	}

	// Unlike userSave, this also sends the Facebook and partner client ids, through the client
	// save request.
	public void userClientSave(String email, String firstName, String lastName, String mobileNumber, String genderString, String birthDateString, String town, String facebookID, String partnerClientId, HashMap segments, final APMUserSaveListener listener) {
		if (checkUserConnected(listener)) {
			JSONObject json = userJson(firstName, lastName, email, genderString, mobileNumber, birthDateString, town, facebookID, partnerClientId, segments);
			APMRequestService.userClientSave(user.getUserToken(), json, new Callback(listener) {
				@Override
				void done(JSONObject reply) {
					notifySuccess(listener, userFromReply(reply), null);
				}
			});
		}
	}

	public void userSave(String firstName, String lastName, String mobileNumber, String email, String gender, String birthDate, String town, HashMap segments, final APMUserSaveListener listener) {
		if (checkUserConnected(listener)) {
			JSONObject json = userJson(firstName, lastName, email, gender, mobileNumber, birthDate, town, null, null, segments);
			APMRequestService.userSave(user.getUserToken(), json, new Callback(listener) {
				@Override
				void done(JSONObject reply) {
					notifySuccess(listener, userFromReply(reply), null);
				}
			});
		}
	}

	public void userSavePassword(String currentPassword, String newPassword, String confNewPassword, final APMUserSavePasswordListener listener) {
		if (checkUserConnected(listener)) {
			APMRequestService.userSavePassword(user.getUserToken(), currentPassword, newPassword, confNewPassword, new Callback(listener) {
				@Override
				void done(JSONObject reply) {
					// The reply is not read; the listener gets the current user as it was before
					// the call.
					notifySuccess(listener, user, null);
				}
			});
		}
	}

	// Needs no session; the listener gets the reply's status string, or null when the reply has
	// none.
	public void userResetPassword(String email, final APMUserResetPasswordListener listener) {
		APMRequestService.userRenewPassword(email, new Callback(listener) {
			@Override
			void done(JSONObject reply) {
				notifySuccess(listener, reply.optString(APM_K_USER_STATUS, null), null);
			}
		});
	}

	/**
	 * Reads the user again from the server (balance, status) and keeps it.
	 */
	public void userRefresh(final APMUserRefreshListener listener) {
		// Updates the current user object in place rather than building a new one, so references
		// already handed out see the new values; setUser then stores it and tells the user
		// listener.
		if (checkUserConnected(listener)) {
			APMRequestService.userCheckToken(user.getUserToken(), new Callback(listener) {
				@Override
				void done(JSONObject reply) {
					APMUser refreshed = user;
					refreshed.updateWithJSONObject(reply.optJSONObject(APM_K_USER) != null ? reply.optJSONObject(APM_K_USER) : reply);
					setUser(refreshed);
					notifySuccess(listener, refreshed, null);
				}
			});
		}
	}

	/**
	 * Ends the session: the server is told when a user is connected, then the user becomes the
	 * old user (APM_FILE_OLD_USER_SDK) and is forgotten.
	 */
	public void userLogout(final APMUserLogoutListener listener) {
		// Without a token nothing is sent, yet the listener still gets success and any user object
		// moves to the old user. If the server request fails, the user stays connected.
		if (user == null || user.getUserToken() == null) {
			forgetUser();
			notifySuccess(listener, null, null);
			return;
		}
		APMRequestService.userLogout(user.getUserToken(), new Callback(listener) {
			@Override
			void done(JSONObject reply) {
				forgetUser();
				notifySuccess(listener, null, null);
			}
		});
	}

	// The old user is overwritten only when there is a user to move, so logging out twice keeps
	// the first old user.
	private void forgetUser() {
		if (user != null) {
			oldUser = user;
			APMServicesUtils.store(context, APM_FILE_OLD_USER_SDK, oldUser, Context.MODE_PRIVATE);
		}
		setUser(null);
	}

	// The session ends only after the server accepts the unsubscribe; on failure the user stays
	// connected.
	public void userUnsubscribe(String email, final APMUserUnsubscribeListener listener) {
		if (checkUserConnected(listener)) {
			APMRequestService.userUnsubscribe(user.getUserToken(), email, new Callback(listener) {
				@Override
				void done(JSONObject reply) {
					forgetUser();
					notifySuccess(listener, null, null);
				}
			});
		}
	}

	// Reads the earn history under the session token; the parsed list goes to the listener and is
	// not cached.
	public void userHistoryEarns(final APMUserHistoryEarnsListener listener) {
		if (checkUserConnected(listener)) {
			APMRequestService.userHistoryEarns(user.getUserToken(), new Callback(listener) {
				@Override
				void done(JSONObject reply) {
					APMEarns earns = new APMEarns();
					earns.initWithJSONObject(reply);
					notifySuccess(listener, earns, null);
				}
			});
		}
	}

	// evaluationDemand goes to the request as given; the parsed burns go to the listener without
	// being cached.
	public void userHistoryBurns(boolean evaluationDemand, final APMUserHistoryBurnsListener listener) {
		if (checkUserConnected(listener)) {
			APMRequestService.userHistoryBurns(user.getUserToken(), evaluationDemand, new Callback(listener) {
				@Override
				void done(JSONObject reply) {
					APMBurns burns = new APMBurns();
					burns.initWithJSONObject(reply);
					notifySuccess(listener, burns, null);
				}
			});
		}
	}

	// ------------------------------------------------------------------------------------------
	// Gifts and generosities
	// ------------------------------------------------------------------------------------------

	public void giftList(String sortBy, String giftPrice, final APMGiftListListener listener) {
		// sortBy and giftPrice go to the request unchanged; the gift list is not cached on the
		// SDK.
		if (checkUserConnected(listener)) {
			APMRequestService.giftList(user.getUserToken(), sortBy, giftPrice, new Callback(listener) {
				@Override
				void done(JSONObject reply) {
					APMGifts gifts = new APMGifts();
					gifts.initWithJSONObject(reply);
					notifySuccess(listener, gifts, null);
				}
			});
		}
	}

	/**
	 * Claims the gift: the reply carries the user's new balance and the burn (the gift's code).
	 */
	public void giftCheckAvailability(final APMGift checkedGift, final APMGiftCheckAvailabilityListener listener) {
		if (checkUserConnected(listener)) {
			APMRequestService.giftCheckAvailability(user.getUserToken(), checkedGift.getGiftID(), new Callback(listener) {
				@Override
				void done(JSONObject reply) {
					// -1 stands for a missing balance, so 0 is still applied: a reply with 5 sets
					// and stores a balance of 5, a reply without one leaves the balance as it was.
					int balance = reply.optInt(APM_K_USER_BALANCE, -1);
					if (balance > -1) {
						user.setUserBalance(balance);
						setUser(user);
					}
					APMBurn burn = new APMBurn();
					// The burn comes from a nested "burn" object when present, otherwise from the
					// whole reply.
					JSONObject burnJson = reply.optJSONObject("burn");
					burn.initWithJSONObject(burnJson != null ? burnJson : reply);
					// The claimed gift is kept in memory and in its file, and getGift returns it.
					gift = checkedGift;
					APMServicesUtils.store(context, APM_FILE_GIFT_SDK, checkedGift, Context.MODE_PRIVATE);
					notifySuccess(listener, user, burn);
				}
			});
		}
	}

	public void generosityList(String forFrequency, final APMGenerosityListListener listener) {
		if (checkUserConnected(listener)) {
			APMRequestService.generosityList(user.getUserToken(), forFrequency, new Callback(listener) {
				@Override
				void done(JSONObject reply) {
					APMGenerosities list = new APMGenerosities();
					list.initWithJSONObject(reply);
					// setGenerosities also writes the list to its file; this cached list is the
					// one generosityRemove later edits.
					setGenerosities(list);
					notifySuccess(listener, list, null);
				}
			});
		}
	}

	// The passed object is updated in place and becomes the current generosity; quantity and
	// frequency are sent as given.
	public void generositySave(final APMGenerosity saved, int quantity, int frequency, final APMGenerositySaveListener listener) {
		if (checkUserConnected(listener)) {
			APMRequestService.generositySave(user.getUserToken(), saved.getGenerosityID(), quantity, frequency, new Callback(listener) {
				@Override
				void done(JSONObject reply) {
					JSONObject json = reply.optJSONObject("generosity");
					// A reply without a "generosity" object leaves the passed object unchanged,
					// though it still becomes current.
					if (json != null) {
						saved.updateWithJSONObject(json);
					}
					generosity = saved;
					notifySuccess(listener, saved, null);
				}
			});
		}
	}

	public void generosityRemove(final APMGenerosity removed, final APMGenerosityRemoveListener listener) {
		if (checkUserConnected(listener)) {
			APMRequestService.generosityRemove(user.getUserToken(), removed.getGenerosityID(), new Callback(listener) {
				@Override
				void done(JSONObject reply) {
					// The removal touches only the in-memory list; the generosities file keeps the
					// earlier list until setGenerosities runs again.
					if (generosities != null) {
						generosities.remove(removed);
					}
					notifySuccess(listener, removed, null);
				}
			});
		}
	}

	// ------------------------------------------------------------------------------------------
	// Actions
	// ------------------------------------------------------------------------------------------

	@Override
	public HashMap getActionsForClassId(String classId) {
		// Returns the live inner map, so a caller's changes alter the registry; an unknown class
		// id gives null.
		return actions.get(classId);
	}

	// Null or invalid actions are logged and dropped; registering a name already in the class
	// replaces the earlier action.
	@Override
	public void registerAction(APMAction action) {
		if (action == null || !action.isValid()) {
			APMServicesUtils.debugLog("action not registered: " + action, Log.WARN);
			return;
		}
		HashMap<String, APMAction> forClass = actions.get(action.getClassID());
		if (forClass == null) {
			forClass = new HashMap<>();
			actions.put(action.getClassID(), forClass);
		}
		forClass.put(action.getActionName(), action);
	}

	// Removes the name from every class; class maps left empty stay in the registry.
	@Override
	public void removeAction(String _actionId) {
		for (HashMap<String, APMAction> forClass : actions.values()) {
			forClass.remove(_actionId);
		}
	}

	// The shorter overloads send one action, passing null for the parameters or listener they
	// lack.
	@Override
	public void triggerAction(String _actionId) {
		triggerAction(_actionId, 1, null, null);
	}

	@Override
	public void triggerAction(String _actionId, APMServicesTriggerActionListener _triggerActionListener) {
		triggerAction(_actionId, 1, null, _triggerActionListener);
	}

	@Override
	public void triggerAction(String _actionId, HashMap _parameters) {
		triggerAction(_actionId, 1, _parameters, null);
	}

	/**
	 * Sends the action to the server, which credits what it wins. Without a connected user, or
	 * while the services are off, the action is kept in the generosity buffer and sent by the next
	 * synchronization.
	 */
	@Override
	public void triggerAction(String actionId, int repeat, HashMap parameters, final APMServicesTriggerActionListener listener) {
		// A null or empty id fails with -1 before anything is buffered or sent.
		if (actionId == null || actionId.isEmpty()) {
			notifyFailure(listener, new APMException(-1, APM_ERROR_MESSAGE_UNKNOWN));
			return;
		}
		// Services being off is handled like a missing session: the actions are buffered and the
		// listener gets code 2 in both cases.
		if (user == null || user.getUserToken() == null || servicesIsDisabled()) {
			// repeat below 1 counts as 1; repeat 3 adds three buffer entries with the same
			// parameters, or, when online, three JSON objects in one request.
			for (int i = 0; i < Math.max(repeat, 1); i++) {
				APMServicesGenerosityBufferUtils.getInstance().addActionName(actionId, parameters);
			}
			notifyFailure(listener, new APMException(2, APM_ERROR_MESSAGE_ACCOUNT_NOT_CONNECTED));
			return;
		}
		JSONArray list = new JSONArray();
		for (int i = 0; i < Math.max(repeat, 1); i++) {
			try {
				list.put(new APMGenerosityBuffer(actionId, parameters).toJSONObject());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		sendActions(list, listener);
	}

	// Sends one already-buffered entry; without a session it is not buffered again, and the
	// listener only gets code 2.
	public void triggerAction(APMGenerosityBuffer buffered, int cachePolicy, final APMServicesTriggerActionListener listener) {
		if (!checkUserConnected(listener)) {
			return;
		}
		JSONArray list = new JSONArray();
		try {
			list.put(buffered.toJSONObject());
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendActions(list, listener);
	}

	private void sendActions(JSONArray list, final APMErrorListener listener) {
		// Every caller checks the session first, so user and its token are read here without a
		// null check; one reply covers the whole batch.
		APMRequestService.generosityStore(user.getUserToken(), list, new Callback(listener) {
			@Override
			void done(JSONObject reply) {
				// Same -1 rule as gift claims: only a balance present in the reply overwrites the
				// stored one.
				int balance = reply.optInt(APM_K_USER_BALANCE, -1);
				JSONObject earnJson = reply.optJSONObject(APM_K_EARN);
				if (balance > -1) {
					user.setUserBalance(balance);
					setUser(user);
				}
				// Points are announced only when the reply carries an earn and a services listener
				// is set, and the listener gets the user after its balance update.
				if (earnJson != null && servicesListener != null) {
					APMEarn earn = new APMEarn();
					earn.initWithJSONObject(earnJson);
					servicesListener.apmServicesUserWinPoints(earn, user);
				}
				notifySuccess(listener, null, null);
			}
		});
	}

	@Override
	public void triggerActions(String[] _actionIds) {
		triggerActions(_actionIds, null);
	}

	// Unlike the single-action path, this checks only the session, not whether services are off;
	// offline, each id is buffered with no parameters, and checkUserConnected has already sent
	// code 2 to the listener.
	@Override
	public void triggerActions(String[] _actionIds, final APMServicesTriggerActionsListener listener) {
		if (!checkUserConnected(listener)) {
			for (String actionId : _actionIds) {
				APMServicesGenerosityBufferUtils.getInstance().addActionName(actionId, null);
			}
			return;
		}
		JSONArray list = new JSONArray();
		for (String actionId : _actionIds) {
			try {
				list.put(new APMGenerosityBuffer(actionId, null).toJSONObject());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		sendActions(list, listener);
	}

	// ------------------------------------------------------------------------------------------
	// Program
	// ------------------------------------------------------------------------------------------

	@Override
	public void initApp(String _appId, String _partnerId) {
		// The ids must be set before refreshSDK reads the program, and this refresh asks for the
		// theme, unlike refreshes from onResume.
		this.appId = _appId;
		this.partnerId = _partnerId;
		refreshSDK(true);
	}

	@Override
	public void initApp(String _appId, String partnerId, String partnerSecret) {
		// The secret is set before the two-argument form starts the refresh.
		this.partnerSecret = partnerSecret;
		initApp(_appId, partnerId);
	}

	/**
	 * Reads the program (prog, statuses, versions, theme) from the server. Buffered actions and a
	 * pending connection are sent once it is active.
	 */
	@Override
	public void refreshSDK(final boolean updateTheme) {
		// A call made while a read is in flight is dropped, not queued, so its updateTheme choice
		// is lost.
		if (loading) {
			return;
		}
		loading = true;
		if (servicesListener != null) {
			servicesListener.apmServicesOnLoading();
		}
		APMRequestService.partnerGetProg(user != null ? user.getUserToken() : null, new APMResponseCallback() {
			@Override
			public void success(APMResponse response) {
				loading = false;
				JSONObject reply = response.data instanceof JSONObject ? (JSONObject) response.data : new JSONObject();
				APMProg newProg = new APMProg();
				JSONObject progJson = reply.optJSONObject(APM_K_PROG);
				newProg.initWithJSONObject(context, progJson != null ? progJson : reply);
				// The program is stored before servicesIsDisabled runs below, since that check
				// reads it.
				setProg(newProg);
				JSONArray statuses = reply.optJSONArray(APM_K_USER_STATUS_LIST);
				// Statuses and versions are replaced only when the reply has them, so earlier
				// values otherwise stay; the versions object is reused and filled again.
				if (statuses != null) {
					status = new APMUserStatuses();
					status.initWithJSONArray(statuses);
				}
				JSONObject versionsJson = reply.optJSONObject(APM_K_VERSIONS);
				if (versionsJson != null) {
					if (versions == null) {
						versions = new APMVersions();
					}
					versions.initWithJSONObject(versionsJson, updateTheme);
				}
				if (updateTheme && reply.optJSONObject(APM_K_THEME) != null) {
					theme = APMServicesUtils.hashMapFromStringJson(reply.optJSONObject(APM_K_THEME).toString());
				}
				// A reply clears the error flag even if the program turns out to be off, so off
				// and on-error stay distinct states.
				APMServicesPreferences.getInstance().setServicesOnError(false);
				// When services are off, apmServicesReady is not sent, and pending connection info
				// and buffered actions wait for a later refresh.
				if (servicesIsDisabled()) {
					if (servicesListener != null) {
						servicesListener.apmServicesDisable();
					}
					return;
				}
				// A pending connection goes first, and the buffer is synchronized only after it
				// succeeds; on failure both wait. Ready is announced without waiting for this
				// connection.
				if (pendingConnectionInfo != null) {
					com.evrara.apmservices.sdk.user.APMServicesUser.userClientConnectPendingConnectionInfo(new APMUserConnectListener() {
						@Override
						public void userConnectSuccess(APMUser connected) {
							APMServicesGenerosityBufferUtils.getInstance().synchronizeNextGenerosityBuffer(null);
						}

						@Override
						public void failure(APMException exception) {
							APMServicesUtils.debugLog("pending connection failed: " + exception.errorMessage, Log.WARN);
						}
					});
				} else if (user != null) {
					APMServicesGenerosityBufferUtils.getInstance().synchronizeNextGenerosityBuffer(null);
				}
				if (servicesListener != null) {
					servicesListener.apmServicesReady(isInitialLevel());
				}
			}

			@Override
			public void failure(APMResponse response, APMException e) {
				// A failed read marks the services on error and disables them for the app
				// listener, while the earlier program stays in place.
				loading = false;
				APMServicesPreferences.getInstance().setServicesOnError(true);
				if (servicesListener != null) {
					servicesListener.apmServicesDisable();
				}
			}
		});
	}

	@Override
	public boolean sdkIsLoading() {
		return loading;
	}

	/**
	 * Off when no program was read, when it is inactive, during its off duration, or when the
	 * device refused the program.
	 */
	@Override
	public boolean servicesIsDisabled() {
		// Boolean.TRUE.equals treats a null active flag as inactive. For example, an active
		// program whose off duration has elapsed, on a device that has not refused opt-in, gives
		// false, so services are on.
		return prog == null || !Boolean.TRUE.equals(prog.isActive()) || !prog.isOffDurationElapsed() || device.isDeviceOptInRefused();
	}

	@Override
	public boolean servicesIsOnError() {
		return APMServicesPreferences.getInstance().isServicesOnError();
	}

	/**
	 * The user is at the first level of the program while no status was won yet.
	 */
	@Override
	public boolean isInitialLevel() {
		// A missing user or status counts as the initial level, and so does a status of 0 or
		// below; a status of 1 does not.
		return user == null || user.getStatus() == null || user.getStatus() <= 0;
	}

	// The value is stored as the class id as given, null included.
	@Override
	public void selectClassID(String responseStr) {
		this.classId = responseStr;
	}

	// ------------------------------------------------------------------------------------------
	// Activity life cycle
	// ------------------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState, Intent intent) {
		// onCreate, onNewIntent and onActivityResult only log what they receive.
		APMServicesUtils.debugLog("onCreate " + intent);
	}

	// Passes the current classId back in, so the class selected last stays selected.
	@Override
	public void onResume(Intent intent) {
		onResume(intent, classId);
	}

	/**
	 * Selects the screen's class of actions, and reads the program again once its time to live
	 * has passed.
	 */
	@Override
	public void onResume(Intent intent, String className) {
		// The class is selected on each resume, before the refresh check. A refresh needs the life
		// cycle enabled and an app id, which initApp sets. It runs when there is no program or its
		// time to live has passed, and it leaves the theme as it is.
		selectClassID(className);
		if (sdkLifeCycleEnabled && appId != null && (prog == null || prog.isProgTTLElapsed())) {
			refreshSDK(false);
		}
	}

	@Override
	public void onPause() {
		// Storing the device at each pause saves changes made only in memory, such as the opt-in
		// set by userClientConnect.
		APMServicesUtils.store(context, APM_FILE_DEVICE_SDK, device, Context.MODE_PRIVATE);
	}

	@Override
	public void onNewIntent(Intent intent) {
		APMServicesUtils.debugLog("onNewIntent " + intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		APMServicesUtils.debugLog("onActivityResult " + requestCode + " " + resultCode);
	}

	// ------------------------------------------------------------------------------------------
	// Accessors
	// ------------------------------------------------------------------------------------------

	@Override public String getApmVersionCode() { return apmVersionCode; }
	@Override public String getApmVersionName() { return apmVersionName; }
	@Override public String getAppId() { return appId; }
	@Override public String getBaseUrl() { return baseUrl; }
	@Override public String getClassId() { return classId; }
	@Override public Context getContext() { return context; }
	// Returns the live device; changes made through it reach the file only at onPause or through
	// the device setters.
	@Override public APMDevice getDevice() { return device; }
	@Override public APMFrequencies getFrequencies() { return frequencies; }
	@Override public APMGenerosities getGenerosities() { return generosities; }
	@Override public APMGenerosity getGenerosity() { return generosity; }
	@Override public APMGift getGift() { return gift; }
	@Override public APMUser getOldUser() { return oldUser; }
	@Override public String getPartnerId() { return partnerId; }
	@Override public String getPartnerSecret() { return partnerSecret; }
	// Null when nothing waits; userClientConnect fills it while services are off and clears it
	// after a successful connection.
	@Override public HashMap getPendingConnectionInfo() { return pendingConnectionInfo; }
	@Override public APMProg getProg() { return prog; }
	@Override public APMServicesListener getServicesListener() { return servicesListener; }
	@Override public APMServicesUserListener getServicesUserListener() { return servicesUserListener; }
	@Override public APMUserStatuses getStatus() { return status; }
	@Override public HashMap getTheme() { return theme; }
	@Override public APMUser getUser() { return user; }
	@Override public ArrayList<String> getValues() { return values; }
	@Override public APMVersions getVersions() { return versions; }
	@Override public boolean isDebugMode() { return debugMode; }
	@Override public boolean isGeolocEnabled() { return geolocEnabled; }
	@Override public boolean isSdkLifeCycleEnabled() { return sdkLifeCycleEnabled; }

	@Override public void setApmVersionCode(String apmVersionCode) { this.apmVersionCode = apmVersionCode; }
	@Override public void setApmVersionName(String apmVersionName) { this.apmVersionName = apmVersionName; }
	@Override public void setAppId(String _appId) { this.appId = _appId; }
	@Override public void setBaseUrl(String _baseUrl) { this.baseUrl = _baseUrl; }
	@Override public void setDebugMode(boolean _debugMode) { this.debugMode = _debugMode; }
	@Override public void setGeolocEnabled(boolean _geolocEnabled) { this.geolocEnabled = _geolocEnabled; }
	@Override public void setPartnerId(String _partnerId) { this.partnerId = _partnerId; }
	@Override public void setPartnerSecret(String partnerSecret) { this.partnerSecret = partnerSecret; }
	@Override public void setSdkLifeCycleEnabled(boolean _sdkLifeCycleEnabled) { this.sdkLifeCycleEnabled = _sdkLifeCycleEnabled; }
	@Override public void setServicesListener(APMServicesListener _servicesListener) { this.servicesListener = _servicesListener; }
	@Override public void setServicesUserListener(APMServicesUserListener _servicesUserListener) { this.servicesUserListener = _servicesUserListener; }

	@Override
	public void setContext(Context _context) {
		// Keeps the application context when there is one, so the long-lived SDK does not hold on
		// to an activity; APMContextUtils gets the same context.
		this.context = _context.getApplicationContext() != null ? _context.getApplicationContext() : _context;
		APMContextUtils.getInstance().init(this.context);
	}

	@Override
	public void setDeviceOptIn(Integer optIn) {
		// Stored at once; a refused opt-in makes servicesIsDisabled return true.
		device.setDeviceOptIn(optIn);
		APMServicesUtils.store(context, APM_FILE_DEVICE_SDK, device, Context.MODE_PRIVATE);
	}

	@Override
	public void setDeviceStatus(Integer status) {
		device.setDeviceStatus(status);
		APMServicesUtils.store(context, APM_FILE_DEVICE_SDK, device, Context.MODE_PRIVATE);
	}

	@Override
	public void setGenerosities(APMGenerosities generosities) {
		// This is the list that generosityRemove later edits in memory only.
		this.generosities = generosities;
		APMServicesUtils.store(context, APM_FILE_GENEROSITIES_SDK, generosities, Context.MODE_PRIVATE);
	}

	@Override
	public void setProg(APMProg _prog) {
		// Replacing the program at once changes servicesIsDisabled and the time-to-live check in
		// onResume.
		this.prog = _prog;
		APMServicesUtils.store(context, APM_FILE_PROG_SDK, _prog, Context.MODE_PRIVATE);
	}
}
