/*
 * Tracks signal subscriptions by message id, each entry holding the attribute ID taken from the
 * first element of a JSON data model and a status code. addSubscriber stores a new entry,
 * updateUUIDStatus later sets its status, and lookups such as getUUIDSubscriber and
 * getActiveUuidForSubscription match only entries whose status equals the OK code.
 * getPersistableValue turns the OK entries into a JSON array, and recoverDataFromPersistableString
 * reads that array back, restoring each entry as OK.
 */
package com.obreno.cd2.careasyapps.endpoints.helpers;

import android.support.annotation.Nullable;
import android.util.Log;

import com.obreno.cd2.careasyapps.presentation.CEADataModelObject;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEASDKErrors;
import com.obreno.cd2.careasyapps.status.CEASDKException;
import com.obreno.cd2.careasyapps.status.CEAStatus;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CeaRemoteEndpointSubscriptions {

    /**
     * JSON keys of each saved entry; getPersistableValue writes them and
     * recoverDataFromPersistableString reads them, so both must keep the same names for saved data
     * to load.
     */
    private static final String PAYLOAD = "payload";
    private static final String MESSAGE_ID = "msgid";
    private static final String TAG = "CEARemoteEndpointSub";


    /**
     * Keyed by message id; as a ConcurrentHashMap it accepts concurrent calls but rejects null
     * keys and values.
     */
    private final ConcurrentHashMap<String, CeaSubscriptionData> subscribersUUID;

    public CeaRemoteEndpointSubscriptions() {
        subscribersUUID = new ConcurrentHashMap<>();
    }

    /**
     * An unknown uuid is ignored rather than creating an entry.
     */
    public void updateUUIDStatus(String uuid, int status){

        CeaSubscriptionData subscription = subscribersUUID.get(uuid);

        if(subscription != null){
            subscription.setStatus(status);
            subscribersUUID.put(uuid, subscription);
        }

    }


    /**
     * Returns 0 for an unknown uuid, which is also the status addSubscriber gives a new entry, so
     * callers cannot tell those two cases apart.
     */
    public int getUUIDStatus(String uuid){

        int status = 0;

        CeaSubscriptionData subscription = subscribersUUID.get(uuid);

        if(subscription != null){
            status = subscription.getStatus();
        }

        return status;
    }

    private boolean subscriptionExists(Set<String> subscriptionsToExist){

        return subscribersUUID.containsValue(subscriptionsToExist);
    }

    /**
     * Parses dataModel as a JSON array and keeps only the attribute ID of its first element; a
     * parse failure throws with a JSON_DATAMODEL_ERROR sub-status. A repeated messageId replaces
     * the earlier entry.
     */
    public void addSubscriber(String messageId, String dataModel) throws CEASDKException {

        JSONArray signalAsArrayJsonFormat;

        try{
            signalAsArrayJsonFormat = new JSONArray(dataModel);
        } catch (JSONException e){
            CEAStatus status = new CEAStatus();
            status.addSubStatus(new CEAStatus(CEASDKErrors.JSON_DATAMODEL_ERROR, e));
            throw new CEASDKException("SDK error",status);
        }


        // Starts at status 0; updateUUIDStatus sets the real status later.
        CeaSubscriptionData subscription = new CeaSubscriptionData(getDataModel(signalAsArrayJsonFormat), 0);

        subscribersUUID.put(messageId, subscription);
    }

    public void removeSubscriber(String msgID) {
        subscribersUUID.remove(msgID);
    }

    /**
     * Reduces dataModel to its first element's attribute ID, as addSubscriber does, and returns
     * the key of an OK entry with that name as a UUID, or null if none. Map iteration order is
     * unspecified, so when several entries match, any one of them may be returned. UUID.fromString
     * throws if the key is not in UUID form.
     */
    public UUID getUUIDSubscriber(String dataModel) throws CEASDKException {

        UUID uuid = null;

        boolean iterationUUIDs = true;

        Iterator<Map.Entry<String,CeaSubscriptionData>> subscriptions = subscribersUUID.entrySet().iterator();

        JSONArray signalAsArrayJsonFormat;

        try{
            signalAsArrayJsonFormat = new JSONArray(dataModel);
        } catch (JSONException e){
            CEAStatus status = new CEAStatus(CEACommunicationsStatus.SDK_ERROR);
            status.addSubStatus(new CEAStatus(CEASDKErrors.JSON_DATAMODEL_ERROR, e));
            throw new CEASDKException("SDK Error",status);
        }

        String dataModelToCompare = getDataModel(signalAsArrayJsonFormat);

        while(iterationUUIDs && subscriptions.hasNext()){

            Map.Entry<String,CeaSubscriptionData> entry = subscriptions.next();

            if(entry.getValue().getSignalName().equals(dataModelToCompare)){

                Log.d(TAG,"Subscriptions contains all parameters!");

                if(entry.getValue().getStatus() == CEACommunicationsStatus.OK.getCode()){

                    Log.d(TAG,"And Subscriptions status is OK!");
                    uuid = UUID.fromString(entry.getKey());
                    //If iterationUUIDs is set to false the loop will stop and return the UUID
                    iterationUUIDs = false;
                }
            }
        }

        return uuid;
    }

    /**
     * If the array is empty or its first element is not a JSON object, the error is logged and the
     * empty string is returned instead of throwing.
     */
    private String getDataModel(JSONArray dataModelArray){
        String dataModelSignal = "";
        try {
            JSONObject j = dataModelArray.getJSONObject(0);
            CEADataModelObject ceaDataModelObject = new CEADataModelObject(j);
            dataModelSignal = ceaDataModelObject.getAttributeID();

        } catch(JSONException e){
           Log.e(TAG, "JSON Exception: ", e);
        }

        return dataModelSignal;
    }

    public boolean isSubscriber(String msgId) {
        return subscribersUUID.containsKey(msgId);
    }

    public void clearSubscribers() {
        subscribersUUID.clear();
    }

    /**
     * Example: an OK entry keyed "a1" with signal "speed" becomes
     * {"msgid":"a1","payload":"speed"}; entries with any other status are left out.
     */
    public JSONArray getPersistableValue() {
        JSONArray persistibleJson = new JSONArray();
        for (Map.Entry<String, CeaSubscriptionData> entry : subscribersUUID.entrySet()) {
            try {
                // Only the OK subscriptions should be saved
                CeaSubscriptionData data = entry.getValue();
                if (data.getStatus() == CEACommunicationsStatus.OK.getCode()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(MESSAGE_ID, entry.getKey());
                    jsonObject.put(PAYLOAD, entry.getValue().getSignalName());
                    persistibleJson.put(jsonObject);
                }
            } catch (JSONException e) {
                Log.e(TAG, "getPersistibleValue: Error while getting persistible Values ", e);
            }
        }
        return persistibleJson;
    }

    /**
     * Inverse of getPersistableValue; each restored entry is marked OK. A JSONException stops the
     * loop, keeping the entries already added and skipping the rest.
     */
    public void recoverDataFromPersistableString(JSONArray jsonArray) {
        try {
            if(jsonArray.length() <= 0) {
                return;
            }
            Log.d(TAG, String.format("recoverDataFromPersistableString: About to recover %dsubscriptions", jsonArray.length()));
            for (int i = 0; i < jsonArray.length(); ++i) {
                final JSONObject jsonObject = (JSONObject)jsonArray.get(i);
                final String msgid = jsonObject.getString(MESSAGE_ID);
                final String payload = jsonObject.getString(PAYLOAD);
                CeaSubscriptionData data = new CeaSubscriptionData( payload,CEACommunicationsStatus.OK.getCode());
                subscribersUUID.put(msgid, data);
            }
        } catch (JSONException je) {
            Log.e(TAG, "recoverDataFromPersistableString: Error while recovering data", je);
        }
    }

    @Nullable
    public String getDataModelForUuid(String uuid) {
        // Returns the stored attribute ID, not the original JSON data model.
        if (subscribersUUID.containsKey(uuid)) {
            return subscribersUUID.get(uuid).getSignalName();
        } else {
            return null;
        }
    }

    /**
     * Unlike getUUIDSubscriber, datamodel must already be the attribute ID, and the key is
     * returned as a String; returns null when no OK entry matches.
     */
    public String getActiveUuidForSubscription(String datamodel) {
        for (Map.Entry<String, CeaSubscriptionData> uuids: subscribersUUID.entrySet()) {
            CeaSubscriptionData data = uuids.getValue();
            if (datamodel.equals(data.getSignalName()) && data.getStatus() == CEACommunicationsStatus.OK.getCode()) {
                return uuids.getKey();
            }
        }
        return null;
    }

    /**
     * Removes every other OK entry that shares this uuid's signal name, leaving entries with other
     * statuses in place; the uuid's own status is not checked. Removing while iterating is allowed
     * because ConcurrentHashMap iterators are weakly consistent.
     */
    public void setUuidAsOnlyListenerOfHisDataModel(String uuid) {
        String dataModel = getDataModelForUuid(uuid);
        if (dataModel == null) {
            return;
        }
        for (Map.Entry<String, CeaSubscriptionData> subscriptions : subscribersUUID.entrySet()) {
            if (subscriptions.getKey().equals(uuid)) {
                continue;
            }
            CeaSubscriptionData data = subscriptions.getValue();
            if (dataModel.equals(data.getSignalName()) && (data.getStatus() == CEACommunicationsStatus.OK.getCode())) {
                subscribersUUID.remove(subscriptions.getKey());
            }
        }
    }

    /**
     * Counts all entries, whatever their status.
     */
    public int numberOfSubscribers() {
        return subscribersUUID.size();
    }
}
