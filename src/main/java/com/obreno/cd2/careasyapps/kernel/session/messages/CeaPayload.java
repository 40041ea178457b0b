/*
 * Models the payload of a session message: an optional message type, a query array sent to the HU,
 * a result array from it and an integer status. Instances are built either from a type and a raw
 * query string, or by parsing a JSON payload whose type, status, result and query keys are checked
 * and copied in turn; parse and field errors surface as CeaSessionMsgException. toJson writes the
 * set fields back into a JSON object, leaving out those still unset or zero.
 */
package com.obreno.cd2.careasyapps.kernel.session.messages;

import com.obreno.cd2.careasyapps.CeaLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CeaPayload
{

    /**
     * define message type
     */
    private CeaSessionMsgType type;

    /**
     * define query to hu
     */
    private JSONArray query;

    /**
     * define result from hu
     */
    private JSONArray result;

    /**
     * define status of operation. Can be used in result and event
     */
    private int status = 0;

    /**
     * raw query
     */
    private String rawQuery;


    /**
     * default constructor
     */
    public CeaPayload()
    {

    }

    /**
     * rawQuery is assigned only after the string parses as a JSON array, so it matches the parsed
     * query; a failed parse leaves both unset and the constructor throws.
     */
    public CeaPayload(final CeaSessionMsgType pType, final String pQuery) throws
            CeaSessionMsgException
    {
        CeaLogger.v("CeaPayload: type and query string");
        type = pType;
        try
        {
            query = new JSONArray(pQuery);
            rawQuery = pQuery;
        }
        catch (Exception pExcep)
        {
            CeaLogger.v("CeaPayload: Exception parsing query string");
            throw new CeaSessionMsgException("Exception parsing query string");
        }
    }

    /**
     * constructor from a json string payload
     *
     * @param pStringPayload payload as json string
     */
    public CeaPayload(final String pStringPayload) throws CeaSessionMsgException
    {
        CeaLogger.v("CeaPayload: stringPayload");
        try
        {
            // Only malformed JSON text is caught here; errors found while validating fields
            // propagate as CeaSessionMsgException directly, and rawQuery stays null for payloads
            // built this way.
            final JSONObject payload = new JSONObject(pStringPayload);
            validateJson(payload);
            CeaLogger.v("CeaPayload: stringPayload parsed");
        }
        catch (JSONException pExcep)
        {
            CeaLogger.v("CeaPayload: Exception parsing string payload");
            throw new CeaSessionMsgException("Exception parsing string payload");
        }
    }

    /**
     * constructor from a json payload
     *
     * @param pJsonPayload payload as json object
     */
    public CeaPayload(final JSONObject pJsonPayload) throws CeaSessionMsgException
    {
        CeaLogger.v("CeaPayload: jsonPayload");
        // Same checks as the string constructor without the parse step; rawQuery is never set.
        validateJson(pJsonPayload);
    }

    public CeaSessionMsgType getType()
    {
        return type;
    }

    public void setType(final CeaSessionMsgType pType)
    {
        type = pType;
    }

    public JSONArray getQuery()
    {
        return query;
    }

    public void setQuery(final JSONArray pQuery)
    {
        query=pQuery;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(final int pStatus)
    {
        status = pStatus;
    }

    public JSONArray getResult()
    {
        return result;
    }

    public void setResult(final JSONArray pResult)
    {
        result = pResult;
    }

    public String getRawQuery()
    {
        return rawQuery;
    }

    public void setRawQuery(String pRawQuery)
    {
        rawQuery = pRawQuery;
    }


    /**
     * validate payload received
     *
     * @param pJsonObject payload to validate
     */
    private void validateJson(final JSONObject pJsonObject) throws CeaSessionMsgException
    {
        // The checks run in this order, and the first one that throws ends construction, skipping
        // the remaining fields.
        validateType(pJsonObject);
        validateStatus(pJsonObject);
        validateResult(pJsonObject);
        validateQuery(pJsonObject);
    }

    private void validateType(final JSONObject pJsonObject) throws CeaSessionMsgException
    {
        CeaLogger.v("validateType: ");
        //check in type
        if (pJsonObject.has("type"))
        {
            try
            {
                // A type name that CeaSessionMsgType does not list is ignored without error,
                // leaving type null rather than rejecting the payload.
                if(CeaSessionMsgType.contains(pJsonObject.getString("type")))
                {
                    type = CeaSessionMsgType.valueOf(pJsonObject.getString("type"));
                }
            }
            catch (Exception e)
            {
                CeaLogger.v("validateType: exception");
                throw new CeaSessionMsgException("Exception validating type");

            }
        }
    }

    private void validateStatus(final JSONObject pJsonObject) throws CeaSessionMsgException
    {
        CeaLogger.v("validateStatus: ");
        //check status
        if (pJsonObject.has("status"))
        {
            try
            {
                // A status that cannot be read as an int rejects the payload; an absent status
                // keeps the default 0.
                status = pJsonObject.getInt("status");
            }
            catch (Exception e)
            {
                CeaLogger.v("validateStatus: exception");
                throw new CeaSessionMsgException("Exception validating status");
            }
        }
    }

    private void validateResult(final JSONObject pJsonObject) throws CeaSessionMsgException
    {
        CeaLogger.v("validateResult: ");
        //check result
        if (pJsonObject.has("result"))
        {
            try
            {
                // When present, result must be a JSON array; any other value raises
                // CeaSessionMsgException.
                result = pJsonObject.getJSONArray("result");
            }
            catch (Exception e)
            {
                CeaLogger.v("validateResult: exception");
                throw new CeaSessionMsgException("Exception validating result");
            }
        }
    }

    private void validateQuery(final JSONObject pJsonObject) throws
            CeaSessionMsgException
    {
        CeaLogger.v("validateQuery: ");
        //check query
        if (pJsonObject.has("query"))
        {
            try
            {
                // As with result, a query key holding anything but an array rejects the whole
                // payload.
                query = pJsonObject.getJSONArray("query");
            }
            catch (Exception e)
            {
                CeaLogger.v("validateResult: exception");
                throw new CeaSessionMsgException("Exception validating result");
            }
        }
    }

    @Override
    public String toString()
    {
        return toJson().toString();
    }

    public JSONObject toJson()
    {
        JSONObject ret;
        try
        {
            ret = new JSONObject();
            // Fields are written only when set, so a payload from the default constructor
            // serialises to an empty object.
            if (type != null)
            {
                ret.put("type", type.toString());
            }

            if (query != null)
            {
                ret.put("query", query);
            }

            // Zero counts as unset and is omitted; other values are written as strings, so status
            // 3 is stored as "3" rather than the number 3.
            if (status != 0)
            {
                ret.put("status", Integer.toString(status));
            }

            if (result != null)
            {
                ret.put("result", result);
            }
        }
        catch (Exception pExcep)
        {
            // An empty object is returned instead of a partial one, so toJson and toString never
            // give null.
            CeaLogger.v("toJson: Exception parsing CeaPayload to json");
            ret = new JSONObject();
        }
        return ret;
    }
}
