package com.evrara.apm.utils.deeplink.onboarding;

public interface APMOnboardingUtilsListener {

    /**
     * User gave his permission, push everything?
     */
    void apmOnboardingButtonOkClicked();

    /**
     * Not now, user will ask me again at the next session
     */
    void apmOnboardingButtonLaterClicked();

    /**
     * Never, user won't allow any notification
     */
    void apmOnboardingButtonNeverClicked();

}
