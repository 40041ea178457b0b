/*
 * Keeps the user's GDPR consents. The GTM cookie and terms flags live in the device's default
 * SharedPreferences. The Accengage flag is a user-profile preference keyed by the current user's
 * email. Setting the cookie flag also switches MymGTMHelper right away.
 */
package com.peldeto.mym.utilities;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.base.domain.repository.UserRepository;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.Parameters;

import org.koin.java.KoinJavaComponent;

public final class GDPRPreferencesManager {

    private static final String GDPR_PREF_ACCENGAGE = "GDPR_PREF_ACCENGAGE";

    public static final String GDPR_PREF_COOKIE = "GDPR_PREF_COOKIE";

    private static final String GDPR_PREF_CGU = "GDPR_PREF_CGU";

    private final static UserRepository userRepository = KoinJavaComponent.get(UserRepository.class);

    private GDPRPreferencesManager() {
        // Utility class constructor
    }

    /**
     * True when no GDPR cookie URL is configured, so tracking runs without a consent choice.
     * Otherwise only a stored true counts, and an unanswered choice reads as false.
     */
    public static boolean isGTMCookieEnabled(Context context) {
        return TextUtils.isEmpty(Parameters.getInstance(context).getGdprCookieUrl())
                || PreferenceManager.getDefaultSharedPreferences(context).getBoolean(GDPR_PREF_COOKIE, false);
    }

    /**
     * Tells "never answered" from "answered false", which isGTMCookieEnabled cannot do.
     */
    public static boolean isGTMCookiePreferenceSet(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).contains(GDPR_PREF_COOKIE);
    }


    public static void setGTMCookieEnabled(Context context, boolean state) {
        // apply() writes asynchronously, while the GTM helper is switched within this call.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(GDPR_PREF_COOKIE, state).apply();
        MymGTMHelper.getInstance(context).setEnabled(state);
    }

    /**
     * Records on this device that the terms of use (CGU) were accepted.
     */
    public static void setCGUValidated(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(GDPR_PREF_CGU, true).apply();
    }

    public static boolean isAccengageEnabled(Context context) {
        // Defaults to enabled when no Accengage webview parameter exists. Otherwise the stored
        // string must parse as true, ignoring case, and a missing value disables it.
        boolean result = true;
        if (Parameters.getInstance(context).getGdprAccengageWebview() != null) {
            String value = UserProfileService.getInstance().getUserPreference(userRepository.getUserEmail(), GDPR_PREF_ACCENGAGE);
            result = value != null && Boolean.parseBoolean(value);
        }
        return result;
    }

    /**
     * Stores "true" or "false", the form isAccengageEnabled parses back.
     */
    public static void setAccengageEnabled(boolean state) {
        UserProfileService.getInstance().updateUserPreference(userRepository.getUserEmail(), GDPR_PREF_ACCENGAGE, Boolean.toString(state));
    }
}
