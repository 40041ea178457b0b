/*
 * Saves one session's data per URI as an encrypted JSON file under baseDir/SSdata/ and reads it
 * back. The file name is a name-based UUID of the URI, and the AES key comes from
 * CeaStoredSessionCryptoUtils.getPasswordFromUri for the same URI, so saving and loading must use
 * the identical URI string. Saving builds the JSON, encrypts it and writes it; loading runs the
 * reverse and returns null or false on any failure instead of throwing. Disk access goes through
 * CeaStoredSessionDiskUtils.
 */
package com.obreno.cd2.careasyapps.kernel.storage;

import com.obreno.cd2.careasyapps.session.CeaStoredSessionCryptoUtils;
import java.net.URI;
import com.obreno.cd2.careasyapps.CeaLogger;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CeaStoredSessionDataUtils {
	/**
	 * JSON field names shared by the save and load paths; renaming one makes files written before
	 * the change unreadable.
	 */
	private static final String DATA_VERSION_KEY = "dataVersion";
	private static final String VERSION_KEY = "version";
	private static final String FINAL_REMOTE_URI_KEY = "finalRemoteUri";
	private static final String HEARTBEAT_TIMER_KEY = "heartbeat";
	private static final String RETRANSMISSION_TIMEOUT_KEY = "rtxTimeout";
	private static final String SUBSCRIPTIONS_KEY = "subscriptions";
	private static final String SESSION_KEY = "sessionKey";
	private static final String CHANNEL_ID_KEY = "channelID";

	/**
	 * Written as dataVersion on save; on load only a value equal to this string is accepted, so a
	 * record with a missing or different dataVersion yields null.
	 */
	private static final String CURRENT_VERSION = "1";	
	/**
	 * Used when a stored record has no version field.
	 */
	private static final String DEFAULT_PROTOCOL_VERSION = "1.0";
	
	private final String baseDir;

	public CeaStoredSessionDataUtils(final String baseDir) {
		this.baseDir = baseDir;
	}

	public void clearStoredSessionData(final String uri) {
		CeaStoredSessionDiskUtils.removeFile(getFileNameForSessionStoredData(uri));
	}

	/**
	 * True only when the URI's file exists and is non-empty; it does not check that the content
	 * decrypts or parses.
	 */
	public boolean isThereDataForAUri(final String uri) {
		final String fileName = getFileNameForSessionStoredData(uri);
		final File file = new File(fileName);
		return file.exists() && file.length() > 0;
	}

	/**
	 * This method tries to load and uncrypt the session data
	 * @param uri the uri of the client
	 * @return Session Data or Null if object creation failed.
	 */
	public CeaStoredSessionData readAndDecryptCeaSessionData(final String uri) {
		/* Checking params */
		if (uri == null) {
			return null;
		}
		
		/* Creating password from the uri */
		final byte[] passwordArray = CeaStoredSessionCryptoUtils.getPasswordFromUri(URI.create(uri));
		// A key shorter than 16 bytes is rejected before any disk access.
		if (passwordArray.length < 16) {
			return null;
		}
		
		/* Retrieving the file from the disk */
		byte[] encData = null;
		try {
			encData = CeaStoredSessionDiskUtils
					.readFile(getFileNameForSessionStoredData(uri));
		} catch (final IOException e) {
			CeaLogger.v(e,
							"readAndDecryptCeaSessionData: Error while reading data from disk");
			return null;
		}
		
		/* Checking data */
		if (encData.length == 0) {
			return null;
		}
		
		/* Decrypting the data */
		String decData = null;
		try {
			decData = CeaStoredSessionCryptoUtils.decryptMsg(encData,
					new SecretKeySpec(passwordArray, "AES"));
		} catch (final Exception e) {
			CeaLogger.v(e,
							"readAndDecryptCeaSessionData: Error while decrypting reading data ");
			return null;
		}
		
		/* Generating SessionData object */
		final JSONArray subscriptions = new JSONArray();

		/* Default data */
		String version = DEFAULT_PROTOCOL_VERSION;
		// Starts as an empty array so a record without subscriptions still gets a non-null list.
		JSONArray subscriptionsArray = subscriptions;
		String sessionKey;
		String channelID;
		String finalRemoteUri;
		int heartbeat;
		int retransmissionTimeout;
        
		final JSONObject jObject;
		/* Getting data from JSON */
		try {
			jObject = new JSONObject(decData);
			// get returns the stored object, so a numeric 1 would not equal the string "1" and the
			// record would be rejected.
			if (jObject.has(DATA_VERSION_KEY) && jObject.get(DATA_VERSION_KEY).equals(CURRENT_VERSION)) {
				// These five fields are mandatory: getString and getInt throw when one is absent,
				// and the catch below turns that into null.
				sessionKey = jObject.getString(SESSION_KEY);
				channelID = jObject.getString(CHANNEL_ID_KEY);
				finalRemoteUri = jObject
						.getString(FINAL_REMOTE_URI_KEY);
				heartbeat = jObject.getInt(HEARTBEAT_TIMER_KEY);
				retransmissionTimeout = jObject.getInt(RETRANSMISSION_TIMEOUT_KEY);
                		
				/* Checking for protocol version */
				if (jObject.has(VERSION_KEY)) {
					version = jObject.getString(VERSION_KEY);
				}
				
				if (jObject.has(SUBSCRIPTIONS_KEY)) {
					subscriptionsArray = jObject.getJSONArray(SUBSCRIPTIONS_KEY);
				}
			} else {
				CeaLogger.v("readAndDecryptCeaSessionData: Error in Json Version");
				return null;
			}
		} catch (final Exception e) {
			CeaLogger.v(e,
							"readAndDecryptCeaSessionData: Error while creating Json Object ");
			return null;
		}

		final CeaStoredSessionData sessionData = new CeaStoredSessionData(
				uri, finalRemoteUri, sessionKey, channelID, version, heartbeat, retransmissionTimeout);
		sessionData.setSubscriptions(subscriptionsArray);
		return sessionData;
	}
	

	/**
	 * Returns true only when the data was serialized, encrypted and written; a null URI, a short
	 * key, a JSON error or an encryption error gives false.
	 */
	public boolean encryptAndSaveCeaSessionData(final CeaStoredSessionData sessionData) {
		/* Checking data */
		final String uri = sessionData.getUri();
		if (uri == null) {
			return false;
		}
		
		/* Creating password from the uri */
		final byte[] passwordArray = CeaStoredSessionCryptoUtils.getPasswordFromUri(URI.create(uri));
		if (passwordArray.length < 16) {
			return false;
		}
		
		final String dataString = this.createDataToStoreFromSessionData(sessionData);
		if (dataString == null) {
			return false;
		}
		
		byte[] encryptedData = null;
		try {
			encryptedData = CeaStoredSessionCryptoUtils.encryptMsg(dataString,
					new SecretKeySpec(passwordArray, "AES"));
		} catch (final Exception e) {
			// The failure is only logged; encryptedData stays null, so the method returns false
			// below.
			CeaLogger.v(e, "encryptAndSaveCeaSessionData: Error while creating encripted data : ");
		}

		if (encryptedData != null) {
			return CeaStoredSessionDiskUtils.writeDataToDisk(encryptedData,
					getFileNameForSessionStoredData(uri));
		}

		return false;
	}

	private String getPathForSessionStoredData() {
		return baseDir + "/SSdata/";
	}

	private String getFileNameForSessionStoredData(final String uri) {
		// nameUUIDFromBytes is deterministic, so the same URI always maps to the same file; the
		// URI bytes use the platform default charset.
		final UUID uuid = UUID.nameUUIDFromBytes(uri.getBytes());
		return this.getPathForSessionStoredData() + uuid.toString();
	}


	private String createDataToStoreFromSessionData(final CeaStoredSessionData sessionData) {
		String jsonString = null;

		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(DATA_VERSION_KEY, CURRENT_VERSION);
			jsonObject.put(SESSION_KEY, sessionData.getSessionKey());
			jsonObject.put(CHANNEL_ID_KEY, sessionData.getChannelID());
			jsonObject.put(FINAL_REMOTE_URI_KEY, sessionData.getFinalRemoteUri());
			jsonObject.put(VERSION_KEY, sessionData.getVersion());
			jsonObject.put(HEARTBEAT_TIMER_KEY, sessionData.getHeartbeatTimer());
			jsonObject.put(RETRANSMISSION_TIMEOUT_KEY, sessionData.getRtxTimeout());
			// Read back with getJSONArray, so it must serialize as a JSON array.
			jsonObject.put(SUBSCRIPTIONS_KEY, sessionData.getSubscriptions());
			jsonString = jsonObject.toString();
		} catch (final JSONException e) {
			CeaLogger.v(e, "createDataToStoreFromSessionData: error while creating JSON ");
		}
	
		return jsonString;
	}
}
