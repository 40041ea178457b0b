package com.obreno.mmx.authentication.basicauth.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.obreno.mmx.authentication.basicauth.model.basictoken.BasicToken;

public class SharedPreferencesManager {

    private static final String BASIC_PREFS = "BASIC_PREFS";

    /**
     * Key for APIC token.
     */
    private static final String TOKEN_APIC = "TOKEN_APIC";

    /**
     * Default value for APIC token.
     */
    private static final String TOKEN_APIC_DEFAULT = "";

    /**
     * Helper method to save the APIC Token in the sharePrefs. A null token is saved as the default value.
     *
     * @param context the context of the application.
     * @param prefToken the object BasicToken to save in prefs.
     */
    public static void saveApicToken(Context context, BasicToken prefToken) {
        // A null token overwrites any stored token with the empty default. loadApicToken then
        // reads that back as null.
        if (prefToken == null) {
            saveStringInPref(context, TOKEN_APIC, TOKEN_APIC_DEFAULT);
        } else {
            Gson gson = new Gson();
            String mJson = gson.toJson(prefToken, BasicToken.class);
            saveStringInPref(context, TOKEN_APIC, mJson);
        }
    }

    /**
     * Helper method to load the APIC token from SharedPreferences.
     *
     * @param context the context of the application.
     * @return the BasicToken loaded, or null if none exists.
     */
    public static BasicToken loadApicToken(Context context) {

        String mJson = loadStringInPref(context, TOKEN_APIC, TOKEN_APIC_DEFAULT);
        // The empty default is also the "no token" marker. It covers both a key that was never
        // saved and a token cleared by saving null.
        if (mJson.equals("")) {
            return null;
        } else {
            Gson gson = new Gson();
            return gson.fromJson(mJson, BasicToken.class);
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
            SharedPreferences pref = context.getSharedPreferences(BASIC_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, prefToken);
            // apply() writes to disk asynchronously, but the next getString sees the new value at
            // once.
            editor.apply();
            Log.d("basicauth", key + " is saved in SharedPreferences");
        } else {
            Log.d("basicauth", key + " not saved in SharedPreferences");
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
        SharedPreferences pref = context.getSharedPreferences(BASIC_PREFS, Context.MODE_PRIVATE);
        return pref.getString(key, prefTokenDefaultValue);
    }
}
