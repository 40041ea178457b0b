/*
 * Turns push-registration values into request data in three steps: createNtfMap puts five raw
 * strings under NTF_ keys, createNtfObjects wraps each one into an NTF paired with the action
 * string, and createFields copies entries into a Fields object. The three methods share only these
 * key strings, so a key renamed in one method but not in the others makes its lookup return null.
 */
package com.peldeto.mmx.pushnotification.sender.mapper;

import android.content.Context;

import com.peldeto.mmx.pushnotification.sender.model.Fields;
import com.peldeto.mmx.pushnotification.sender.model.NTF;

import java.util.HashMap;

public class ObjectIDMapper {

    public static HashMap<String, String> createNtfMap(String status, String pushToken, String phoneNumber, Context context) {
        HashMap<String, String> map = new HashMap<>();
        // The store identifier is the app's package name, taken from the context rather than
        // passed in.
        map.put("NTF_APP_UUID_STORE", context.getPackageName());
        map.put("NTF_STATUS", status);
        // "02" is fixed, so every map built here carries the same OS type.
        map.put("NTF_TYPE_OS", "02");
        map.put("NTF_PUSHID", pushToken);
        map.put("NTF_PHONE_NUMBER", phoneNumber);
        return map;
    }

    /**
     * Every NTF gets action, the caller's object id, as its first argument.
     */
    public static HashMap<String, NTF> createNtfObjects(HashMap<String, String> map, String action) {
        HashMap<String, NTF> ntfHashMap = new HashMap<>();
        NTF app_uuid_store = new NTF(action, map.get("NTF_APP_UUID_STORE"));
        NTF status = new NTF(action, map.get("NTF_STATUS"));
        NTF type_os = new NTF(action, map.get("NTF_TYPE_OS"));
        NTF push_id = new NTF(action, map.get("NTF_PUSHID"));
        NTF phone_number = new NTF(action, map.get("NTF_PHONE_NUMBER"));
        ntfHashMap.put("NTF_APP_UUID_STORE", app_uuid_store);
        ntfHashMap.put("NTF_STATUS", status);
        ntfHashMap.put("NTF_TYPE_OS", type_os);
        ntfHashMap.put("NTF_PUSHID", push_id);
        ntfHashMap.put("NTF_PHONE_NUMBER", phone_number);
        return ntfHashMap;
    }

    /**
     * Reads four keys by name; a key absent from ntf leaves its field null.
     */
    public static Fields createFields(HashMap<String, NTF> ntf) {
        Fields fields = new Fields();
        fields.setNtfAppUuidStore(ntf.get("NTF_APP_UUID_STORE"));
        fields.setNtfTypeOs(ntf.get("NTF_TYPE_OS"));
        fields.setNtfPushId(ntf.get("NTF_PUSHID"));
        fields.setNtfStatus(ntf.get("NTF_STATUS"));
        return fields;
    }

}
