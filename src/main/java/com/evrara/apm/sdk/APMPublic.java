/*
 * Public entry point that hands out the shared manager and the badge manager kept beside it,
 * creating an APMPrivateManager on the first call.
 */
package com.evrara.apm.sdk;

import android.content.Context;

import com.evrara.apmservices.utils.APMServicesUtils;

public class APMPublic extends APMPrivateManager {

    /**
     * Access to APM manager
     * @return APM
     */
    public static APM sharedInstance(Context context) {
        // The first call must supply a Context; later calls only replace the stored one.
        if (instance == null) { //first time
            if (context == null) {
                throw new RuntimeException("Context can't not be null for the first init.");
            }
            instance = new APMPrivateManager(context);
        }
        else {
            // After initialisation a null Context keeps the stored one and only logs a message.
            if (context == null) {
                APMServicesUtils.debugLog("Context is null on sharedInstance...", 5, true);
            }
            else {
                instance.setContext(context);
            }
        }
        return instance;
    }

    /**
     * Access to APM Badge manager
     */
    public static APMBadgeManager sharedInstanceBadgeManager() {
        return badgeManager;
    }

    protected APMPublic() {
        super(null);
    }

}
