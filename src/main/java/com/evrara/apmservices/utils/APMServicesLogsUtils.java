/*
 * Writes the library version "2.1.6 (2160) " and the API version "3.0", tagged SANDBOX or PROD
 * according to APMServicesUtils.isSandbox(), to the debug log at INFO level.
 */
package com.evrara.apmservices.utils;

import android.util.Log;

public class APMServicesLogsUtils {
	public static void showLogVersion() {
		String strVersion = "" + "2.1.6" + " (";
		strVersion += "2160";
		APMServicesUtils.debugLog(strVersion + ") ", Log.INFO, true);
	}

	public static void showLogVersionApi() {
		String strVersion = "API : ";
		strVersion += "3.0";
		if(APMServicesUtils.isSandbox()) {
			strVersion += " SANDBOX";
		} else {
			strVersion += " PROD";
		}
		APMServicesUtils.debugLog(strVersion, Log.INFO, true);
	}
}
