/*
 * Lazily created singleton that checks whether the app holds the GET_ACCOUNTS or VIBRATE
 * permission, using the context held by APMContextUtils. Each missing permission is logged.
 */
package com.evrara.apmservices.utils;

import android.content.pm.PackageManager;

public class APMServicesPermissionUtils {
	private static APMServicesPermissionUtils instance;
	public static APMServicesPermissionUtils getInstance() {
		if(instance == null) {
			instance = new APMServicesPermissionUtils();
		}

		return instance;
	}

	/**
	 * Any result other than PERMISSION_GRANTED counts as missing, and checkCallingOrSelfPermission
	 * also covers a calling process that holds the permission.
	 */
	private boolean checkPermission(String strPermission) {
		int check = APMContextUtils.getInstance().getContext().checkCallingOrSelfPermission(strPermission);
		if(check != PackageManager.PERMISSION_GRANTED) {
			APMServicesUtils.debugLog("Permission "+strPermission+" not set...");
			return false;
		}

		return true;
	}

	public void init() {
	}

	public boolean isPermissionGetAccountsSet() {
		return checkPermission("android.permission.GET_ACCOUNTS");
	}

	public boolean isPermissionVibrateSet() {
		return checkPermission("android.permission.VIBRATE");
	}
}
