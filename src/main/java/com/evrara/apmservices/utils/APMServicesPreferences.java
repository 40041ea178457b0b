/*
 * Lazily created singleton that stores four library settings in the private SharedPreferences file
 * "shared_preference_sdk": partner level, data version, server debug mode and an error flag.
 * init(Context) must run before any getter, setter or reset, because sharedPreferences stays null
 * until then. Setters write with commit(), and resets remove the key so the getter falls back to
 * its default.
 */
package com.evrara.apmservices.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class APMServicesPreferences {
	private static APMServicesPreferences instance;
	public static APMServicesPreferences getInstance() {
		if(instance == null) {
			instance = new APMServicesPreferences();
		}
		return instance;
	}

	private SharedPreferences sharedPreferences;
	/**
	 * Calling init again just rebinds to the same named file, so earlier values stay readable.
	 */
	public void init(Context context) {
		sharedPreferences = context.getSharedPreferences("shared_preference_sdk", Context.MODE_PRIVATE);
	}

	private static final String SHARED_PREFERENCE_SDK_PARTNER_LEVEL = "shared_preference_sdk_partner_level";
	private static final String SHARED_PREFERENCE_SDK_SERVICES_DATA_VERSION = "shared_preference_sdk_services_data_version";
	private static final String SHARED_PREFERENCE_SDK_SERVER_DEBUG_MODE = "shared_preference_sdk_server_debug_mode";
	private static final String SHARED_PREFERENCE_SDK_SERVICES_ON_ERROR = "shared_preference_sdk_services_on_error";

	public int getPartnerLevel() {
        // An unset or reset partner level reads as 3.
        return sharedPreferences.getInt(SHARED_PREFERENCE_SDK_PARTNER_LEVEL, 3);
	}

	/**
	 * An unset or reset data version reads as 0, which never equals the version
	 * APMServicesUpdateDatas compares against, so it triggers that migration.
	 */
	public int getServicesDataVersion() {
        return sharedPreferences.getInt(SHARED_PREFERENCE_SDK_SERVICES_DATA_VERSION, 0);
	}

    public boolean isServerDebugMode() {
        return sharedPreferences.getBoolean(SHARED_PREFERENCE_SDK_SERVER_DEBUG_MODE, false);
    }

    public boolean isServicesOnError() {
        return sharedPreferences.getBoolean(SHARED_PREFERENCE_SDK_SERVICES_ON_ERROR, false);
    }

	/**
	 * Removes the four keys one by one, each with its own commit, so every getter afterwards
	 * returns its default.
	 */
	public void resetAll() {
		resetPartnerLevel();
		resetServerDebugMode();
		resetServicesDataVersion();
		resetServicesOnError();
	}

	public void resetPartnerLevel() {
		sharedPreferences.edit().remove(SHARED_PREFERENCE_SDK_PARTNER_LEVEL).commit();
	}

	public void resetServerDebugMode() {
		sharedPreferences.edit().remove(SHARED_PREFERENCE_SDK_SERVER_DEBUG_MODE).commit();
	}

	public void resetServicesDataVersion() {
		sharedPreferences.edit().remove(SHARED_PREFERENCE_SDK_SERVICES_DATA_VERSION).commit();
	}

    public void resetServicesOnError() {
        sharedPreferences.edit().remove(SHARED_PREFERENCE_SDK_SERVICES_ON_ERROR).commit();
    }

	public void setPartnerLevel(int iValue) {
		// commit() writes to disk synchronously on the calling thread, and its boolean success
		// result is ignored here.
		sharedPreferences.edit().putInt(SHARED_PREFERENCE_SDK_PARTNER_LEVEL, iValue).commit();
	}

    public void setServerDebugMode(boolean bValue) {
        sharedPreferences.edit().putBoolean(SHARED_PREFERENCE_SDK_SERVER_DEBUG_MODE, bValue).commit();
    }

	public void setServicesDataVersion(int iValue) {
		sharedPreferences.edit().putInt(SHARED_PREFERENCE_SDK_SERVICES_DATA_VERSION, iValue).commit();
	}

	public void setServicesOnError(boolean bValue) {
		sharedPreferences.edit().putBoolean(SHARED_PREFERENCE_SDK_SERVICES_ON_ERROR, bValue).commit();
	}
}
