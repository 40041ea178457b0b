// Stand-in for the Accengage (ad4screen) push SDK (vendor SDK, not served): keeps the device
// information fields and the push token the app hands over, in the app's private preferences.
package com.ad4screen.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class A4S {

    private final SharedPreferences prefs;

    private A4S(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("a4s_device_info", Context.MODE_PRIVATE);
    }

    public static A4S get(Context context) {
        return new A4S(context);
    }

    /** Stores each field of the bundle as text under its key. */
    public void updateDeviceInfo(Bundle info) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : info.keySet()) {
            Object value = info.get(key);
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    public void sendPushToken(String token) {
        prefs.edit().putString("push_token", token).apply();
    }
}
