/*
 * Runs a one-time data migration whenever the stored data version is not 2160. It resets the
 * cached prog's TTL end date to -1, deletes the versions file, and then saves 2160. After that,
 * later calls only log that the data is up to date. It relies on APMServicesPreferences having
 * been initialised.
 */
package com.evrara.apmservices.utils;

import android.content.Context;
import android.util.Log;

import com.evrara.apmservices.model.APMProg;

public class APMServicesUpdateDatas {

	public static void updateDatas(Context context) {
		int iDataVersion = APMServicesPreferences.getInstance().getServicesDataVersion();
		APMServicesUtils.debugLog("Data Version : "+iDataVersion, Log.INFO, true);
		APMServicesUtils.debugLog("Current Version : "+2160, Log.INFO, true);
		// Any stored value other than 2160 triggers the migration, including the default 0 on a
		// first run.
		if(iDataVersion != 2160) {
			// Reinits the progTTLEndDate to -1 for relaunch ICS
			APMProg mProg = (APMProg) APMServicesUtils.load(context, "apps_miles_file_prog_sdk_2");
			if (mProg != null) {
				APMServicesUtils.debugLog("Reset progTTLEndDate to -1 for relaunch ICS", Log.INFO, true);
				mProg.setProgTTLEndDate(-1);
				APMServicesUtils.store(context, "apps_miles_file_prog_sdk_2", mProg, Context.MODE_PRIVATE);
			} else {
				APMServicesUtils.debugLog("No prog.", Log.INFO, true);
			}

			// Reinits the versions
			APMServicesUtils.debugLog("Reset versions model", Log.INFO, true);
			APMServicesUtils.remove(context, "apps_miles_file_versions_sdk");

			// Save new version
			APMServicesUtils.debugLog("Save new Data Version : "+2160, Log.INFO, true);
			// The new version is saved last, so if an earlier step throws, the whole migration
			// runs again on the next call.
			APMServicesPreferences.getInstance().setServicesDataVersion(2160);
		} else {
			APMServicesUtils.debugLog("Data up to date", Log.INFO, true);
		}
	}
}
