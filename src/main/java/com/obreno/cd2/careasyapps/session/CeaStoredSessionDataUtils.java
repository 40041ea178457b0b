/*
 * Persists CeaSessionData as encrypted JSON, one file per session URI under baseDir/SSdata/.
 * Saving builds the JSON in createDataToStoreFromSessionData, encrypts it with a key derived from
 * the URI through CeaStoredSessionCryptoUtils and writes it with CeaStoredSessionDiskUtils;
 * reading reverses those steps and rebuilds the object. The file name is a UUID derived from the
 * URI, so the URI alone locates, decrypts and clears a session's data. Failures on read or save
 * are logged and reported as null or false rather than thrown.
 */
package com.obreno.cd2.careasyapps.session;

import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.UUID;

import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CeaStoredSessionDataUtils {

    private static final String TAG = "StoredSessionDataUtils";
    private static final String SESSION_KEY = "sessionKey";
    private static final String CHANNEL_ID_KEY = "channelID";
    private static final String FINAL_REMOTE_URI_KEY = "finalRemoteUri";
    private static final String VERSION_KEY = "version";
    private static final String HEARTBEAT_TIMER_KEY = "heartbeat";
    private static final String RETRANSMISSION_TIMEOUT_KEY = "rtxTimeout";
    private static final String DATA_VERSION_KEY = "dataVersion";
    private static final String SUBSCRIPTIONS_KEY = "subscriptions";
    /**
     * Written as the dataVersion string; reading rejects any file whose dataVersion is not this
     * exact string.
     */
    private static final String CURRENT_VERSION = "1";

    /**
     * Root under which the SSdata directory is created on the first save.
     */
    private final String baseDir;

    public CeaStoredSessionDataUtils(String baseDir) {
        this.baseDir = baseDir;
    }


    /**
     * Deletes the URI's file if present; a missing file is not an error.
     */
    public void clearStoredSessionData(URI uri) {
        CeaStoredSessionDiskUtils.removeFile(getFileNameForSessionStoredData(uri));
    }

    /**
     * An empty file counts as no data, matching the read path, which returns null for zero bytes.
     */
    public boolean isThereDataForAUri(URI sessionDataUri) {

        File sessionDataFile = new File(getFileNameForSessionStoredData(sessionDataUri));
        return sessionDataFile.exists() && sessionDataFile.length() > 0;
    }

    /**
     * Returns null when the URI is null, the key is short, the file is missing, empty or
     * unreadable, decryption fails, or the JSON has another dataVersion or lacks a required key.
     */
    @Nullable
    public CeaSessionData readAndDecryptCeaSessionData(URI sessionDataUri) {


        if (sessionDataUri == null) {
            return null;
        }

        byte[] password = CeaStoredSessionCryptoUtils.getPasswordFromUri(sessionDataUri);

        // The SecretKeySpec below is built from the whole array; fewer than 16 bytes would not
        // form an AES key.
        if (password.length < 16) {
            return null;
        }

        byte[] storedData;
        try {
            storedData = CeaStoredSessionDiskUtils.readFile(getFileNameForSessionStoredData(sessionDataUri));
        } catch (IOException e) {
            Log.e(TAG, "readAndDecryptCeaSessionData: Error while reading data from disk", e);
            return null;
        }

        // readFile returns an empty array for a missing file, so this check also covers that case.
        if (storedData.length == 0) {
            return null;
        }

        String dataFromDisk;

        SecretKeySpec secretKeySpec = new SecretKeySpec(password, "AES");

        try {
            dataFromDisk = CeaStoredSessionCryptoUtils.decryptMsg(storedData, secretKeySpec);

        } catch (Exception e) {
            Log.e(TAG, "readAndDecryptCeaSessionData: Error while decrypting reading data ", e);
            return null;
        }

        String sessionKey;
        int channelID;
        URI finalRemoteUri;
        int heartbeatTimer;
        int rtxTimeout;
        // Defaults used when the optional version and subscriptions keys are absent.
        String version = "1.0";
        JSONArray subscriptions = new JSONArray();

        try {


            JSONObject jsonData = new JSONObject(dataFromDisk);

            // get returns the stored object, so the check passes only for the string "1", as
            // written on save; a numeric 1 fails.
            if (!jsonData.has(DATA_VERSION_KEY) || !jsonData.get(DATA_VERSION_KEY).equals(CURRENT_VERSION)) {
                Log.e(TAG, "readAndDecryptCeaSessionData: Error in Json Version");
                return null;
            }

            // Each of these five keys is required: a missing key or a wrong type throws, and the
            // catch below returns null.
            sessionKey = jsonData.getString(SESSION_KEY);
            channelID = jsonData.getInt(CHANNEL_ID_KEY);
            finalRemoteUri = URI.create(jsonData.getString(FINAL_REMOTE_URI_KEY));
            heartbeatTimer = jsonData.getInt(HEARTBEAT_TIMER_KEY);
            rtxTimeout = jsonData.getInt(RETRANSMISSION_TIMEOUT_KEY);

            if (jsonData.has(VERSION_KEY)) {
                version = jsonData.getString(VERSION_KEY);
            }
            if (jsonData.has(SUBSCRIPTIONS_KEY)) {
                subscriptions = jsonData.getJSONArray(SUBSCRIPTIONS_KEY);
            }
        } catch (Exception jsonE) {
            Log.e(TAG, "readAndDecryptCeaSessionData: Error while creating Json Object ", jsonE);
            return null;
        }

        // The URI passed in, not a stored value, becomes the object's uri, since that URI is what
        // located the file.
        CeaSessionData ceaSessionData = new CeaSessionData(sessionDataUri, finalRemoteUri, sessionKey, channelID, version, heartbeatTimer, rtxTimeout);
        ceaSessionData.setSubscriptions(subscriptions);

        return ceaSessionData;
    }

    /**
     * Returns true only when the JSON was built, encrypted and written; a null URI or a short key
     * returns false before anything is touched.
     */
    public boolean encryptAndSaveCeaSessionData(CeaSessionData ceaSessionData) {

        URI sessionDataUri = ceaSessionData.getUri();

        if (sessionDataUri == null) {
            return false;
        }

        byte[] password = CeaStoredSessionCryptoUtils.getPasswordFromUri(sessionDataUri);
        if (password.length < 16) {
            return false;
        }

        String tmpDataString = createDataToStoreFromSessionData(ceaSessionData);

        if (tmpDataString == null) {
            return false;
        }

        byte[] storeData;

        SecretKeySpec secretKeySpec = new SecretKeySpec(password, "AES");

        try {
            storeData = CeaStoredSessionCryptoUtils.encryptMsg(tmpDataString, secretKeySpec);
        } catch (Exception e) {
            Log.e(TAG, "encryptAndSaveCeaSessionData: Error while creating encripted data : ", e);
            storeData = null;
        }

        // Writing replaces any earlier file for this URI.
        if (storeData != null) {
            return CeaStoredSessionDiskUtils.writeDataToDisk(storeData, getFileNameForSessionStoredData(sessionDataUri));
        }
        return false;
    }

    private String getPathForSessionStoredData() {
        return baseDir + "/SSdata/";

    }

    /**
     * UUID.nameUUIDFromBytes is deterministic, so a given URI always maps to the same file name,
     * and the URI text itself never appears in the path.
     */
    private String getFileNameForSessionStoredData(URI uri) {
        UUID uniqUUID = UUID.nameUUIDFromBytes(uri.toString().getBytes());
        return getPathForSessionStoredData() + uniqUUID.toString();
    }

    /**
     * Returns the JSON text, or null if org.json rejects a value; dataVersion is written as a
     * string so the read check matches.
     */
    private String createDataToStoreFromSessionData(CeaSessionData ceaSessionData) {
        JSONObject jStoreData = new JSONObject();

        String tmpDataString;

        try {
            jStoreData.put(DATA_VERSION_KEY, CURRENT_VERSION);
            jStoreData.put(SESSION_KEY, ceaSessionData.getSessionKey());
            jStoreData.put(CHANNEL_ID_KEY, ceaSessionData.getChannelID());
            // Reading recovers this value with getString and URI.create.
            jStoreData.put(FINAL_REMOTE_URI_KEY, ceaSessionData.getFinalRemoteUri());
            jStoreData.put(VERSION_KEY, ceaSessionData.getVersion());
            jStoreData.put(HEARTBEAT_TIMER_KEY, ceaSessionData.getHeartbeatTimer());
            jStoreData.put(RETRANSMISSION_TIMEOUT_KEY, ceaSessionData.getRtxTimeout());
            // A null subscriptions array removes the key, since org.json's put drops null values;
            // reading then falls back to an empty array.
            jStoreData.put(SUBSCRIPTIONS_KEY, ceaSessionData.getSubscriptions());
            tmpDataString = jStoreData.toString();
        } catch (JSONException e) {
            tmpDataString = null;
            Log.e(TAG, "createDataToStoreFromSessionData: error while creating JSON ", e);
        }
        return tmpDataString;
    }

}
