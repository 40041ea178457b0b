/*
 * Value object for a stored session: the URI it belongs to, the final remote URI, the session key,
 * channel ID, version and timer values. CeaStoredSessionDataUtils serializes it to encrypted JSON
 * and rebuilds it from disk. Only subscriptions can change after construction.
 */
package com.obreno.cd2.careasyapps.session;

import java.net.URI;

import org.json.JSONArray;

public class CeaSessionData {

    /**
     * Identifies the session for storage: both the stored file name and the encryption key are
     * derived from this URI.
     */
    private URI uri;
    private URI finalRemoteUri;
    private String sessionKey;
    private int channelID;
    private String version;
    private int heartbeatTimer;
    private int rtxTimeout;
    /**
     * Null unless setSubscriptions is called; a null value is left out of the stored JSON and read
     * back as an empty array.
     */
    private JSONArray subscriptions;

    /**
     * The cleChannelID argument is stored as channelID and returned by getChannelID.
     */
    public CeaSessionData(URI uri, URI finalRemoteUri, String sessionKey, int cleChannelID, String version, int heartbeatTimer, int rtxTimeout) {
        this.uri = uri;
        this.finalRemoteUri = finalRemoteUri;
        this.sessionKey = sessionKey;
        this.channelID = cleChannelID;
        this.version = version;
        this.heartbeatTimer = heartbeatTimer;
        this.rtxTimeout = rtxTimeout;
    }

    public JSONArray getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(JSONArray mSubscriptions) {
        this.subscriptions = mSubscriptions;
    }

    public String getVersion() {
        return version;
    }

    public URI getFinalRemoteUri() {
        return finalRemoteUri;
    }

    public int getHeartbeatTimer() {
        return heartbeatTimer;
    }

    public int getRtxTimeout() {
        return rtxTimeout;
    }

    public URI getUri() {
        return uri;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public int getChannelID() {
        return channelID;
    }

}
