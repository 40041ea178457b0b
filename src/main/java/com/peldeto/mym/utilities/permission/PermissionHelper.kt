package com.peldeto.mym.utilities.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.preference.PreferenceManager
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Runtime permissions: checks them, asks for them (after showing the reason when the system says it
 * should be shown) and hands the user's answer to a [RequestPermissionCallback].
 *
 * A request made with a preference key is not made again once the user has refused it: the key then
 * holds false and the callback is told at once that the permissions are denied.
 */
object PermissionHelper {

    /** Preference key of each request in progress, by request code. */
    private val pendingKeys = HashMap<Int, Pair<Context, String>>()

    @JvmStatic
    fun hasPermission(context: Context?, permission: String): Boolean =
        context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun requestPermission(activity: Activity, permission: String, requestCode: Int, reasonMessage: String?,
                          callback: RequestPermissionCallback?) =
        requestPermissions(activity, arrayOf(permission), requestCode, reasonMessage, callback)

    @JvmStatic
    fun requestPermission(fragment: Fragment, permission: String, requestCode: Int, reasonMessage: String?,
                          preferenceKey: String?, callback: RequestPermissionCallback?) =
        requestPermissions(fragment, arrayOf(permission), requestCode, reasonMessage, preferenceKey, callback)

    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int, reasonMessage: String?,
                           callback: RequestPermissionCallback?) {
        request(activity, permissions, requestCode, reasonMessage, null, callback,
            { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) },
            { ActivityCompat.requestPermissions(activity, permissions, requestCode) })
    }

    @JvmStatic
    fun requestPermissions(fragment: Fragment, permissions: Array<String>, requestCode: Int, reasonMessage: String?,
                           preferenceKey: String?, callback: RequestPermissionCallback?) {
        val context = fragment.context ?: return
        request(context, permissions, requestCode, reasonMessage, preferenceKey, callback,
            { fragment.shouldShowRequestPermissionRationale(it) },
            { fragment.requestPermissions(permissions, requestCode) })
    }

    private fun request(context: Context, permissions: Array<String>, requestCode: Int, reasonMessage: String?,
                        preferenceKey: String?, callback: RequestPermissionCallback?,
                        showRationale: (String) -> Boolean, ask: () -> Unit) {
        if (permissions.all { hasPermission(context, it) }) {
            callback?.onPermissionGranted(requestCode, permissions.toList())
            return
        }
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        if (!preferenceKey.isNullOrEmpty()) {
            if (!prefs.getBoolean(preferenceKey, true)) {
                callback?.onPermissionDenied(requestCode, permissions.filterNot { hasPermission(context, it) })
                return
            }
            pendingKeys[requestCode] = Pair(context.applicationContext ?: context, preferenceKey)
        }
        if (!reasonMessage.isNullOrEmpty() && permissions.any(showRationale)) {
            AlertDialog.Builder(context)
                .setMessage(reasonMessage)
                .setPositiveButton(android.R.string.ok) { _, _ -> ask() }
                .setNegativeButton(android.R.string.cancel) { _, _ ->
                    callback?.onPermissionDenied(requestCode, permissions.toList())
                }
                .show()
        } else {
            ask()
        }
    }

    /**
     * Hands the answer of the system's permission dialog to the callback. An answer with no permissions is a
     * cancelled request (the framework's answer to a second ask while its question shows): neither callback is
     * called, and the request in progress keeps its preference key.
     */
    @JvmStatic
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray,
                                   callback: RequestPermissionCallback?) {
        if (permissions.isEmpty()) return
        val granted = ArrayList<String>()
        val denied = ArrayList<String>()
        permissions.forEachIndexed { i, p ->
            if (i < grantResults.size && grantResults[i] == PackageManager.PERMISSION_GRANTED) granted.add(p) else denied.add(p)
        }
        val key = pendingKeys.remove(requestCode)
        if (denied.isEmpty()) {
            callback?.onPermissionGranted(requestCode, granted)
        } else {
            key?.let { PreferenceManager.getDefaultSharedPreferences(it.first).edit().putBoolean(it.second, false).apply() }
            callback?.onPermissionDenied(requestCode, denied)
        }
    }
}
