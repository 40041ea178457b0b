package com.obreno.mmx.basicauthcvs.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.obreno.mmx.basicauthcvs.api.model.BasicTokenCVS;

public class SharedPreferencesManager {

    /**
     * SharedPreferences file name.
     */
    private static final String TOKENCVSPREFS = "TOKENCVSPREFS";

    /**
     * Key for BasicTokenCVS token.
     */
    private static final String TOKENCVS = "TOKENCVS";

    /**
     * Default value for BasicTokenCVS.
     */
    private static final String TOKENCVS_DEFAULT = "";

    /**
     * Helper method to save the BasicTokenCVS in the sharePrefs. A null token is saved as the default value.
     *
     * @param context the context of the application.
     * @param prefToken the object BasicTokenCVS to save in prefs.
     */
    public static void saveBasicTokenCVS(Context context, BasicTokenCVS prefToken) {
        // A null token overwrites any stored token with the empty default. loadBasicTokenCVS then
        // reads that back as null.
        if (prefToken == null) {
            saveStringInPref(context, TOKENCVS, TOKENCVS_DEFAULT);
        } else {
            Gson gson = new Gson();
            String mJson = gson.toJson(prefToken, BasicTokenCVS.class);
            saveStringInPref(context, TOKENCVS, mJson);
        }
    }

    /**
     * Helper method to load the BasicTokenCVS from SharedPreferences.
     *
     * @param context the context of the application.
     * @return the BasicTokenCVS loaded, or null if none exists.
     */
    public static BasicTokenCVS loadBasicTokenCVS(Context context) {

        String mJson = loadStringInPref(context, TOKENCVS, TOKENCVS_DEFAULT);
        // The empty default is also the "no token" marker. It covers both a key that was never
        // saved and a token cleared by saving null.
        if (mJson.equals("")) {
            return null;
        } else {
            Gson gson = new Gson();
            return gson.fromJson(mJson, BasicTokenCVS.class);
        }
    }

    /**
     * Helper method to save string in the SharedPreferences.
     *
     * @param context the context of the application.
     * @param key the key.
     * @param prefToken the string you want to save.
     */
    private static void saveStringInPref(Context context, String key, String prefToken) {
        // Null is never written here; the key keeps its previous value instead. Both callers in
        // this class pass non-null strings.
        if (prefToken != null) {
            // This file name differs from BASIC_PREFS in the basicauth package, so the two
            // same-named managers never share stored keys.
            SharedPreferences pref = context.getSharedPreferences(TOKENCVSPREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, prefToken);
            // apply() writes to disk asynchronously, but the next getString sees the new value at
            // once.
            editor.apply();
            Log.d("basicauthcvs", key + " is saved in SharedPreferences");
        } else {
            Log.d("basicauthcvs", key + " not saved in SharedPreferences");
        }
    }

    /**
     * Helper method to load String from SharedPreferences.
     *
     * @param context the context of the application.
     * @param key the key of the String to load.
     * @param prefTokenDefaultValue the default value.
     * @return the String loaded, or prefTokenDefaultValue if none exists.
     */
    private static String loadStringInPref(Context context, String key, String prefTokenDefaultValue) {
        SharedPreferences pref = context.getSharedPreferences(TOKENCVSPREFS, Context.MODE_PRIVATE);
        return pref.getString(key, prefTokenDefaultValue);
    }
}
