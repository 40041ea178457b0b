package com.peldeto.mmx.userprofile.implementation.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the tokens of the logged user in the private preferences of the application.
 */
class TokenProvider {

    private static final String PREFERENCES_NAME = "UserProfileTokens";
    private static final String KEY_ACCESS_TOKEN = "accessToken";
    private static final String KEY_REFRESH_TOKEN = "refreshToken";

    private final SharedPreferences preferences;

    TokenProvider(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    void setTokens(String accessToken, String refreshToken) {
        preferences.edit()
                .putString(KEY_ACCESS_TOKEN, accessToken)
                .putString(KEY_REFRESH_TOKEN, refreshToken)
                .apply();
    }

    void removeTokens() {
        preferences.edit().remove(KEY_ACCESS_TOKEN).remove(KEY_REFRESH_TOKEN).apply();
    }

    /**
     * @return the access token of the logged user, or null when nobody is logged in
     */
    String getLoginToken() {
        return preferences.getString(KEY_ACCESS_TOKEN, null);
    }
}
