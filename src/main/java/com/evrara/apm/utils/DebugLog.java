package com.evrara.apm.utils;

import com.evrara.apmservices.utils.APMServicesUtils;

/**
 * Debug log of the module's screens: written through the SDK's log, so it shows in debug mode.
 */
public class DebugLog {

    public static void log(String message) {
        APMServicesUtils.debugLog(message);
    }
}
