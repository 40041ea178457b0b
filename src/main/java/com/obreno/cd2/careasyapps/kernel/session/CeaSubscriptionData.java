/*
 * Describes one signal subscription as a message id plus a payload string, and converts it to and
 * from a JSON object with the keys msgId and payload. The signal name that keys subscriptions is
 * derived on demand by parsing the payload through CeaPayload and taking a key from the first
 * element of its query array.
 */
package com.obreno.cd2.careasyapps.kernel.session;

import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaPayload;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsgException;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CeaSubscriptionData
{

    public static final String MESSAGE_ID_KEY = "msgId";

    public static final String PAYLOAD_KEY = "payload";

    private static final String TOLERANCE_KEY = "tolerance";

    private static final String PERIOD_KEY = "period";

    /**
     * message id used to subscribe
     */
    private String msgId;

    /**
     * payload that describes the subscription
     */
    private String payload;

    public CeaSubscriptionData(final String pMsgId, final String pPayload)
    {
        msgId = pMsgId;
        payload = pPayload;
    }

    /**
     * A missing key leaves its field null; msgId is read before payload, so a failure while
     * reading msgId also leaves payload unset, and the error is only logged, never thrown.
     */
    public CeaSubscriptionData(final JSONObject pSubscriptionJSON)
    {
        try
        {
            if (pSubscriptionJSON.has(MESSAGE_ID_KEY))
            {
                msgId = pSubscriptionJSON.getString(MESSAGE_ID_KEY);
            }

            if (pSubscriptionJSON.has(PAYLOAD_KEY))
            {
                payload = pSubscriptionJSON.getString(PAYLOAD_KEY);
            }
        }
        catch (final JSONException pExcep)
        {
            CeaLogger.v(
                    "CeaSubscriptionData: Exception parsing subscriptionData " +
                            "json");
        }
    }

    public String getMsgId()
    {
        return msgId;
    }

    public void setMsgId(final String msgId)
    {
        this.msgId = msgId;
    }

    public String getPayload()
    {
        return payload;
    }

    public void setPayload(final String pPayload)
    {
        payload = pPayload;
    }

    /**
     * parse a query and return the signal name, i.e. the key of the first
     * element that is neither period nor tolerance
     * example: [{"0x60D[Engine_Speed]":{"period":0,"tolerance":0}}]
     * should return "0x60D[Engine_Speed]"
     *
     * @param pQuery query array
     * @return the signal name, or an empty string if none is found
     */
    public static String getSignal(final JSONArray pQuery)
    {
        String ret = "";

        try
        {
            // Only element 0 is examined; an empty or null array, or a first element that is not a
            // JSON object, raises an exception caught below, so the result stays the empty string.
            final JSONObject element = (JSONObject) pQuery.get(0);
            Iterator<String> keys = element.keys();
            while (keys.hasNext())
            {
                String keyVal = keys.next();
                if (!(keyVal.equals(PERIOD_KEY) || keyVal.equals(TOLERANCE_KEY)))
                {
                    ret = keyVal;
                }
            }
        }
        catch (final Exception pExcep)
        {
            CeaLogger.v("getSignal: Exception parsing query");
        }
        return ret;
    }


    /**
     * Returns null when CeaPayload rejects the payload string; a payload that parses but has no
     * query passes null to the static method, which then yields the empty string.
     */
    public String getSignal()
    {
        String ret = null;

        try
        {
            final CeaPayload query = new CeaPayload(payload);

            ret = getSignal(query.getQuery());
        }
        catch (final CeaSessionMsgException pExcep)
        {
            CeaLogger.v(
                    "getSignal: Exception parsing string payload");
        }
        return ret;
    }

    /**
     * Uses the same keys the JSON constructor reads, so the result can be read back; org.json
     * leaves out a key whose value is null, and on a JSON error null is returned instead of a
     * partial object.
     */
    public JSONObject toJsonObject()
    {
        JSONObject ret = null;
        try
        {
            ret = new JSONObject();

            ret.put(MESSAGE_ID_KEY, msgId);
            ret.put(PAYLOAD_KEY, payload);
        }
        catch (final JSONException pExcep)
        {
            CeaLogger.v("toJsonObject: Exception creating json");
            ret = null;
        }
        return ret;
    }
}
