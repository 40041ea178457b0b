package com.peldeto.mmx.pushnotification.manager.service;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Restarts the token registration when the instance ID token is refreshed.
 */
public class MmxInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "MmxInstanceIDListenerService";

    @Override
    public void onTokenRefresh() {
        // A refreshed token must be fetched again and sent to the server, so registration is run
        // again.
        MmxRegistrationIntentService.startActionRegister(this);
    }
}
