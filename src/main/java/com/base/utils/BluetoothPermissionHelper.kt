/*
 * Works out which Bluetooth permissions apply on the running Android version, checks them, and
 * requests them. If the user denied them, it sends the user to the app's settings page. The check
 * and the request both use getPermissionsToCheck, so they always agree on the same permission set
 * for a given checkForScanPermission flag.
 */
package com.base.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.peldeto.mym.R
import com.peldeto.mym.utilities.permission.PermissionHelper
import com.peldeto.mym.utilities.permission.RequestPermissionCallback

object BluetoothPermissionHelper {

	fun getPermissionsToCheck(checkForScanPermission: Boolean): List<String> {
		// From Android 12 Bluetooth needs the runtime CONNECT permission, plus SCAN when scanning;
		// older versions use the legacy BLUETOOTH permission and ignore the flag.
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			if (checkForScanPermission) {
				listOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
			} else {
				listOf(Manifest.permission.BLUETOOTH_CONNECT)
			}
		} else {
			listOf(Manifest.permission.BLUETOOTH)
		}
	}

	fun hasBluetoothPermission(context: Context?, checkForScanPermission: Boolean = false): Boolean {
		// A null context counts as not permitted.
		context ?: return false

		val permissionsToCheck = getPermissionsToCheck(checkForScanPermission)
		val permissionsGranted =
			permissionsToCheck.filter {
				ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
			}

		// Every listed permission must be granted; for example, with CONNECT granted and SCAN
		// denied, 1 of 2 passes and the result is false.
		return permissionsGranted.size == permissionsToCheck.size
	}

	fun requestBluetoothPermissions(
		activity: Activity,
		rationaleExplanationMessage: String?,
		checkForScanPermission: Boolean = false,
		callback: RequestPermissionCallback?
	) {
		val permissionsToCheck = getPermissionsToCheck(checkForScanPermission)
		// Request code 1000 identifies this request. The outcome reaches the caller through the
		// callback passed to PermissionHelper.
		PermissionHelper.requestPermissions(
			activity,
			permissionsToCheck.toTypedArray(),
			1000,
			rationaleExplanationMessage,
			callback
		)
	}

	fun askBluetoothPermissionOnDenied(activity: Activity) {
		// user has denied the permission so we will be directing him to the app settings screen to give those permissions
		AlertDialog.Builder(activity, R.style.dialogStyle)
			.setTitle(
				activity.getString(
					R.string.ConnectSmartphoneBluetooth_tittle,
					activity.getString(R.string.brand_name)
				)
			)
			.setMessage(activity.getString(R.string.ConnectSmartphoneBluetooth_text))
			.setPositiveButton(R.string.Common_Ok) { _, _ ->
				val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
				// The package URI opens the details screen of this app rather than a general
				// settings list.
				val packageURI = Uri.fromParts("package", activity.packageName, null)
				intent.data = packageURI
				startAppSettingsScreen(activity, intent)
			}.setNegativeButton(R.string.Common_Cancel) { dialog, _ ->
				dialog.dismiss()
			}.create()
			.show()
	}

	/**
	 * Request code 15001 lets the activity recognise its return from the settings screen in
	 * onActivityResult.
	 */
	private fun startAppSettingsScreen(activity: Activity, intent: Intent) {
		activity.startActivityForResult(
			intent,
			15001
		)
	}
}
