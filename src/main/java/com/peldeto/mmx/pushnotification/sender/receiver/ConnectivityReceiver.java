/*
 * Retries two stored requests once the device has a connection again. On a connectivity-change
 * broadcast with a connection present, it reads an object-id request string and an update-data
 * string from PNSenderPreferences. A non-empty first string is parsed into an ObjectIdRequest and
 * queued on ObjectIdRetryService. A non-empty second string is split into five NTF_ values that go
 * as string extras to UpdateDataRetryService. The two paths run independently, so a parse failure
 * in the first still lets the second start.
 */
package com.peldeto.mmx.pushnotification.sender.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.peldeto.mmx.authentication.brandid.model.BIDField;
import com.peldeto.mmx.pushnotification.sender.model.ObjectIdRequest;
import com.peldeto.mmx.pushnotification.sender.service.ObjectIdRetryService;
import com.peldeto.mmx.pushnotification.sender.service.UpdateDataRetryService;
import com.peldeto.mmx.pushnotification.sender.util.ContextExtensionsKt;
import com.peldeto.mmx.pushnotification.sender.util.PNSenderPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * The standard Android connectivity-change action; broadcasts with any other action start
     * nothing.
     */
    private static final String ACTION_CONNECTIVITY = "android.net.conn.CONNECTIVITY_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("TAG", "<<<< onReceive: changed ");
        // Both this check and the action test must pass, or nothing is read or started.
        boolean isConnected = ContextExtensionsKt.isConnected(context);


        if (intent.getAction().equals(ACTION_CONNECTIVITY) && isConnected) {
            Intent startServiceIntent = new Intent(context, ObjectIdRetryService.class);
            PNSenderPreferences preferences = new PNSenderPreferences(context);
            String objectIdRequestString = preferences.getGlobal(context);
            String updateDataString = preferences.getUpdateData(context);

            Gson gson = new Gson();

            if (!TextUtils.isEmpty(objectIdRequestString)) {
                objectIdRequestString = preferences.getGlobal(context);
                try {
                    // Any failure here, including malformed JSON, is caught and logged along with
                    // the stored string, and then no object-id retry is queued.
                    ObjectIdRequest objectIdRequest = gson.fromJson(objectIdRequestString, ObjectIdRequest.class);
                    startServiceIntent.putExtra("ObjectIdRequest", objectIdRequest);
                    startService(context,startServiceIntent);
                } catch (Exception e) {
                    Log.e("TAG", "Failed to get ObjectIdRequest from preferences, objectIdRequest:" + objectIdRequestString, e);

                }
            }
            // Any non-empty update-data string starts the update-data retry with its own intent.
            if (!TextUtils.isEmpty(updateDataString)) {
                startServiceIntent = new Intent(context, UpdateDataRetryService.class);
                // Each call parses the whole JSON array again; a name missing from the array gives
                // a null extra.
                String NTF_TYPE_OS = getField(updateDataString, "NTF_TYPE_OS");
                String NTF_APP_UUID_STORE = getField(updateDataString, "NTF_APP_UUID_STORE");
                String NTF_STATUS = getField(updateDataString, "NTF_STATUS");
                String NTF_PUSHID = getField(updateDataString, "NTF_PUSHID");
                String NTF_OBJECT_ID= getField(updateDataString, "NTF_OBJECT_ID");

                startServiceIntent.putExtra("NTF_TYPE_OS",NTF_TYPE_OS);
                startServiceIntent.putExtra("NTF_APP_UUID_STORE",NTF_APP_UUID_STORE);
                startServiceIntent.putExtra("NTF_STATUS",NTF_STATUS);
                startServiceIntent.putExtra("NTF_PUSHID",NTF_PUSHID);
                startServiceIntent.putExtra("NTF_OBJECT_ID",NTF_OBJECT_ID);
                // Started with context.startService, unlike the object-id retry, which goes
                // through JobIntentService's enqueueWork.
                context.startService(startServiceIntent);

            }
        }

    }
    /**
     * The object-id retry goes to ObjectIdRetryService.
     */
    private void startService(Context context, Intent intent) {
        ObjectIdRetryService.enqueueWork(context,intent);
    }

    /**
     * The stored update data is the JSON array of the BIDFields sent; returns the value of the
     * field named type, null when there is none.
     */
    private String getField(String updateData, String type) {
        // The loop keeps going after a match, so if two entries share the name, the value of the
        // last one is returned. When the string is not a JSON array, the exception is printed and
        // null is returned; an error later in the loop still returns an earlier match. Example:
        // for type NTF_STATUS in an array whose entries are named NTF_TYPE_OS and NTF_STATUS, the
        // second entry is converted to a BIDField and its value is returned.
        BIDField NTF_TYPE_OS = null;
        try {
            JSONArray dataArray = new JSONArray(updateData);
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataObject = dataArray.getJSONObject(i);
                if (type.equals(dataObject.optString("name"))) {
                    NTF_TYPE_OS = new Gson().fromJson(dataObject.toString(), BIDField.class);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NTF_TYPE_OS != null ? NTF_TYPE_OS.getValue() : null;
    }
}
