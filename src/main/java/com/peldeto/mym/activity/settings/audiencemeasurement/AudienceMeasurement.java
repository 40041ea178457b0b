package com.peldeto.mym.activity.settings.audiencemeasurement;

import com.peldeto.mym.R;

/**
 * The audience measurements the user can allow or refuse on the audience-measurement screen: each
 * with the preference key its consent is stored under and the label of its switch.
 */
public enum AudienceMeasurement {
    GOOGLE_ANALYTICS("GDPR_PREF_COOKIE", R.string.GA_Consent_Switch_Label);

    private final String preferenceKey;
    private final int idString;

    AudienceMeasurement(String preferenceKey, int idString) {
        this.preferenceKey = preferenceKey;
        this.idString = idString;
    }

    public String getPreferenceKey() {
        return preferenceKey;
    }

    public int getIdString() {
        return idString;
    }
}
