package com.peldeto.mmx.authentication.strongauth.inWebo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps, per strong auth tool, whether a PIN was created on this device.
 */
public class DataLoader {

    private static final String PREFERENCES = "strongauth";
    private static final String PIN = "pin";

    private final SharedPreferences preferences;
    private final String dataKey;

    public DataLoader(Context context, String dataKey) {
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        this.dataKey = dataKey;
    }

    public void setPin(String pin) {
        preferences.edit().putString(PIN + dataKey, pin).apply();
    }

    /** "" when no PIN was created. */
    public String getPin() {
        return preferences.getString(PIN + dataKey, "");
    }
}
