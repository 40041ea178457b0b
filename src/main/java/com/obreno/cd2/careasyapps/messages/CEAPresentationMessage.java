package com.obreno.cd2.careasyapps.messages;

import com.obreno.cd2.careasyapps.presentation.type.PresentationMsgType;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEASDKErrors;
import com.obreno.cd2.careasyapps.status.CEAStatus;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CEAPresentationMessage is the presentation level message.
 */
public class CEAPresentationMessage extends CEASessionMessage {

    private static final String TYPE_KEY = "type";
    private static final String STATUS_KEY = "status";
    private static final String RESULT_KEY = "result";
    private static final String QUERY_KEY = "query";

    private PresentationMsgType type;
    private CEACommunicationsStatus status;
    /**
     * Starts as an empty array. A parsed response without a result key sets it to null.
     */
    private JSONArray valueList = new JSONArray();

    /**
     * One object is reused, so every toJSONObject call overwrites the same keys and returns the
     * same instance.
     */
    private final JSONObject jsonRepresentation = new JSONObject();

    private boolean isRequest;

    public CEAPresentationMessage() {
        super();
    }

    /**
     * Creates a presentation request message.
     *
     * @param mType            Type of presentation message.
     * @param mJSONArrayValues List of values of type DataModel of the presentation request.
     * @return The request itself.
     */
    public CEAPresentationMessage buildPresentationReqMessage(PresentationMsgType mType,
                                                    JSONArray mJSONArrayValues) {
        // Create the request object
        type = mType;
        // Keeps the caller's array reference, so later edits to that array change this request.
        valueList = mJSONArrayValues;
        isRequest = true;
        return this;
    }

    /**
     * Creates a presentation response message.
     *
     * @param mJsonObject   JSON response object received from remote endpoint.
     * @return The response itself.
     */
    public CEAPresentationMessage parsePresentationResMessage(JSONObject mJsonObject, CEAStatus status) {
        // Fill the response object
        isRequest = false;
        // Parsing never throws. Problems are added as sub-statuses of the given status, and a
        // missing or invalid key leaves its field unchanged, possibly null.
        if (mJsonObject.has(TYPE_KEY)) {
            validateType(mJsonObject, status);
        }

        if (mJsonObject.has(STATUS_KEY)) {
            validateStatus(mJsonObject,status);
        }

        // Must run after validateType: the check uses the type just parsed. A reply whose type is
        // not REPLY or NOTIFY records INVALID_VALUE_LIST and keeps the previous list.
        if (mJsonObject.has(RESULT_KEY)) {
            validateValueList(mJsonObject, status);
        } else {
            valueList = null;
        }
        return this;
    }

    /**
     * Obtain the message type.
     *
     * @return PresentationMsgType: with the type value.
     */
    public PresentationMsgType getType() {
        return type;
    }


    /**
     * Obtain the message status.
     *
     * @return CEACommunicationsStatus: with the status value.
     */
    public CEACommunicationsStatus getStatus() {
        return status;
    }

    /**
     * Get JSON response received from remote endpoint.
     *
     * @return JSON response object received from remote endpoint.
     */
    public String getResponseList() {
        // Returns null when the parsed response had no result key.
        return valueList != null ? valueList.toString() : null;
    }

    /**
     * Transform the message to a JSONObject.
     *
     * @return JSONObject associated to the parameters of the CEAPresentationMessage object provided.
     * @throws JSONException (Exception type is handled by higher layers).
     */
    public JSONObject toJSONObject() throws JSONException {
        // type must be set, and for responses status too. Otherwise this throws
        // NullPointerException.
        jsonRepresentation.put(TYPE_KEY, type.getDescription());

        if (isRequest) {
            jsonRepresentation.put(QUERY_KEY, valueList);
        } else {
            // The status code is written as a string. org.json getInt also accepts numeric
            // strings, so validateStatus can read it back.
            jsonRepresentation.put(STATUS_KEY, Integer.toString(status.getCode()));
            jsonRepresentation.put(RESULT_KEY, valueList);
        }

        return jsonRepresentation;
    }

    private void validateType(JSONObject mJsonObject, CEAStatus status) {
        String typeStr;
        try {
            typeStr = mJsonObject.getString(TYPE_KEY);
            boolean found = false;
            for (PresentationMsgType type :
                    PresentationMsgType.values()) {
                if (type.getDescription().equals(typeStr)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                type = PresentationMsgType.valueOf(typeStr);
            } else {
                // ParseException only routes the failure into the catch below. Its offset 0
                // carries no meaning.
                throw new ParseException("Invalid type" + typeStr, 0);
            }
        } catch (JSONException e) {
            status.addSubStatus(new CEAStatus(CEASDKErrors.JSON_MESSAGE_ERROR,e));
        } catch (ParseException e) {
            status.addSubStatus(new CEAStatus(CEASDKErrors.INVALID_PRES_TYPE, e));
        }
    }

    private void validateStatus(JSONObject mJsonObject, CEAStatus status) {
        int statusInt;
        try {
            statusInt = mJsonObject.getInt(STATUS_KEY);
            boolean found = false;
            for (CEACommunicationsStatus st :
                    CEACommunicationsStatus.values()) {
                if (st.getCode() == statusInt) {
                    found = true;
                    break;
                }
            }
            if (found) {
                // Reached only when some constant has this code, so the lookup has a match.
                this.status = CEACommunicationsStatus.getFromCode(statusInt);
            } else {
                throw new ParseException("Wrong presentation status: " + statusInt,0);
            }
        } catch (JSONException e) {
            status.addSubStatus(new CEAStatus(CEASDKErrors.JSON_MESSAGE_ERROR,e));
        } catch (ParseException e) {
            status.addSubStatus(new CEAStatus(CEASDKErrors.INVALID_PRES_STATUS,e));
        }
    }

    private void validateValueList(JSONObject mJsonObject, CEAStatus status) {
        try {
            if ((isRequestWithWrongTypes()) ||
                    (isReplyWithWrongTypes())) {
                throw new ParseException("Wrong use of the value list and message types", 0);
            } else {
                valueList = mJsonObject.getJSONArray(RESULT_KEY);
            }
        } catch (JSONException e) {
            status.addSubStatus(new CEAStatus(CEASDKErrors.JSON_MESSAGE_ERROR,e));
        } catch (ParseException e) {
            status.addSubStatus(new CEAStatus(CEASDKErrors.INVALID_VALUE_LIST, e));
        }
    }

    /**
     * A response is valid only as REPLY or NOTIFY.
     */
    private boolean isReplyWithWrongTypes() {
        return (!isRequest) && (type != PresentationMsgType.REPLY) && (type != PresentationMsgType.NOTIFY);
    }

    /**
     * A request must not use REPLY or NOTIFY.
     */
    private boolean isRequestWithWrongTypes() {
        return (isRequest) && ((type == PresentationMsgType.REPLY) || (type == PresentationMsgType.NOTIFY));
    }


}
