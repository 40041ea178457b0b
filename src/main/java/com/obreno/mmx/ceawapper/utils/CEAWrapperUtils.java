package com.obreno.mmx.ceawapper.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief Class with only static helper functions used to build CEA messages.
 */
public class CEAWrapperUtils {

    /** Tag for Logs */
    private static final String TAG = CEAWrapperUtils.class.getSimpleName();

    /**
     * @brief Private constructor to not allow the instantiation of this class.
     */
    private CEAWrapperUtils() {
    }

    /**
     * Returns null instead of throwing if put fails, for example on a null name or a NaN or
     * infinite number. Callers must check the result.
     */
    public static JSONObject createMessage(String name, Object value) {
        try {
            JSONObject message = new JSONObject();
            message.put(name, value);
            return message;
        } catch (JSONException e) {
            Log.e(TAG, "Problem creating payload for CEA message");
            return null;
        }
    }

    /**
     * Overload for a nested object, picked at compile time when the argument's static type is
     * JSONObject. It also returns null on failure.
     */
    public static JSONObject createMessage(String name, JSONObject value) {
        try {
            JSONObject message = new JSONObject();
            message.put(name, value);
            return message;
        } catch (JSONException e) {
            Log.e(TAG, "Problem creating payload for CEA message");
            return null;
        }
    }
}
