/*
 * Holds the state of one session with its remote peer: key, channel, version, addressing, timing
 * parameters and the active signal subscriptions. restoreSession loads this state from a
 * CeaStoredSessionData, and createStoredSessionData builds one back from it, so the pair carries a
 * session through storage. Subscriptions live in a map keyed by signal name and are exported as a
 * JSON array of subscription objects.
 */
package com.obreno.cd2.careasyapps.kernel.session;

import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;
import com.obreno.cd2.careasyapps.kernel.storage.CeaStoredSessionData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CeaSessionProperties
{

    /**
     * removeSession puts this same default back, so the key returns to its initial value when a
     * session ends.
     */
    private String sessionKey = "00000000-0000-0000-0000-000000000000";

    private String channel = "0";

    private String version = "1.0";

    private String destination;

    private String source;

    private CeaSessionParams params;

    private CeaEndpoint endpoint;

    private String localAuth;

    //key signal
    private HashMap<String, CeaSubscriptionData> subscriptions;

    /**
     * Only params and localAuth come from the caller; the map starts empty, and destination,
     * source and endpoint stay null until set.
     */
    public CeaSessionProperties(final CeaSessionParams pParams, final String pLocalAuth)
    {
        params = pParams;
        localAuth = pLocalAuth;
        subscriptions = new HashMap<>();
    }

    public String getSessionKey()
    {
        return sessionKey;
    }

    public void setSessionKey(final String sessionKey)
    {
        this.sessionKey = sessionKey;
    }

    public String getChannel()
    {
        return channel;
    }

    public void setChannel(final String channel)
    {
        this.channel = channel;
    }

    public String getDestination()
    {
        return destination;
    }

    public void setDestination(final String destination)
    {
        this.destination = destination;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(final String version)
    {
        this.version = version;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(final String pSource)
    {
        source = pSource;
    }

    public CeaSessionParams getParams()
    {
        return params;
    }

    public void setParams(final CeaSessionParams params)
    {
        this.params = params;
    }

    public CeaEndpoint getEndpoint()
    {
        return endpoint;
    }

    public void setEndpoint(final CeaEndpoint endpoint)
    {
        this.endpoint = endpoint;
    }

    public String getLocalAuth()
    {
        return localAuth;
    }

    public void setLocalAuth(final String localAuth)
    {
        this.localAuth = localAuth;
    }

    /**
     * Keyed by the signal name parsed from the payload, so a second subscription for the same
     * signal replaces the first; a payload CeaPayload rejects gives a null signal, and all such
     * entries share the single null key.
     */
    public void addSubscription(final CeaSubscriptionData pSubscriptionData)
    {
        subscriptions.put(pSubscriptionData.getSignal(), pSubscriptionData);
    }

    public void removeSubscription(final String pVssSignal)
    {
        subscriptions.remove(pVssSignal);
    }

    /**
     * Adds to the current map without clearing it; an element that is not a JSON object is logged
     * and skipped, and the loop goes on to the next index.
     */
    private void setSubscriptions(final JSONArray pSubscriptions)
    {
        for (int i = 0; i < pSubscriptions.length(); i++)
        {
            try
            {
                final JSONObject item = pSubscriptions.getJSONObject(i);
                addSubscription(new CeaSubscriptionData(item));

            }
            catch (JSONException e)
            {
                CeaLogger.v("setSubscriptions: Exception parsing Json");
            }
        }
    }

    /**
     * Builds a new array on each call, one object per map entry, in HashMap iteration order, which
     * is not fixed.
     */
    public JSONArray getSubscriptions()
    {
        final JSONArray ret = new JSONArray();
        for (Map.Entry<String, CeaSubscriptionData> entry : subscriptions.entrySet())
        {
            final JSONObject item = entry.getValue().toJsonObject();
            ret.put(item);
        }
        return ret;
    }

    /**
     * Needs params to be non-null, since heartbeat and timeout are written into it; stored
     * subscriptions are merged into the existing map rather than replacing it.
     */
    public void restoreSession(final CeaStoredSessionData pSessionData)
    {
        setVersion(pSessionData.getVersion());
        setSessionKey(pSessionData.getSessionKey());
        setChannel(pSessionData.getChannelID());
        setDestination(pSessionData.getFinalRemoteUri());

        params.setHeartbeat(pSessionData.getHeartbeatTimer());
        params.setTimeout(pSessionData.getRtxTimeout());

        setSubscriptions(pSessionData.getSubscriptions());
    }

    public CeaStoredSessionData createStoredSessionData()
    {
        CeaStoredSessionData ret =
                null;
        // The endpoint URI, heartbeat and timeout are read from these, so if any is missing null
        // is returned and nothing is built.
        if (endpoint != null && endpoint.getEndpointURI() != null && params != null)
        {
             ret =
                new CeaStoredSessionData(endpoint.getEndpointURI()
                        .toString(), destination, sessionKey, channel,
                        version, params.getHeartbeat(),
                        params.getTimeout());
            ret.setSubscriptions(getSubscriptions());
        }
        return ret;
    }

    /**
     * Clears only the key and the subscriptions; channel, version, destination, params and
     * endpoint keep their values.
     */
    public void removeSession()
    {
        sessionKey = "00000000-0000-0000-0000-000000000000";
        subscriptions = new HashMap<>();
    }
}
