/*
 * Holds the connection data of one session: the two URIs, key, channel, version, heartbeat and
 * retransmission timing. The constructor fixes these values and the getters return them as given.
 * The subscription list is the only mutable part and is attached afterwards.
 */
package com.obreno.cd2.careasyapps.kernel.storage;

import org.json.JSONArray;

/** What is stored of a session to reconnect to the same head unit: keys, channel, timings and subscriptions. */
public class CeaStoredSessionData {
    private final String uri;
    private final String finalRemoteUri;
    private final String sessionKey;
    private final String channelID;
    private final String version;
    private final int heartbeatTimer;
    private final int rtxTimeout;
    /**
     * The constructor does not set this field, so it stays null until setSubscriptions is called,
     * and readers must handle null.
     */
    private JSONArray subscriptions;

    /**
     * Stores every argument exactly as given, with no null or range checks, so empty or negative
     * values are kept as they are.
     */
    public CeaStoredSessionData(String uri, String finalRemoteUri, String sessionKey, String channelID,
                                String version, int heartbeatTimer, int rtxTimeout) {
        this.uri = uri;
        this.finalRemoteUri = finalRemoteUri;
        this.sessionKey = sessionKey;
        this.channelID = channelID;
        this.version = version;
        this.heartbeatTimer = heartbeatTimer;
        this.rtxTimeout = rtxTimeout;
    }

    public String getUri() {
        return uri;
    }

    public String getFinalRemoteUri() {
        return finalRemoteUri;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getChannelID() {
        return channelID;
    }

    public String getVersion() {
        return version;
    }

    public int getHeartbeatTimer() {
        return heartbeatTimer;
    }

    public int getRtxTimeout() {
        return rtxTimeout;
    }

    /**
     * Returns the stored JSONArray itself, so any change the caller makes to it also changes this
     * object's subscriptions.
     */
    public JSONArray getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(JSONArray subscriptions) {
        this.subscriptions = subscriptions;
    }
}
