package com.peldeto.mym.utilities

import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

object PermissionsToRequest {

    /**
     * This method scans for all the permission required and adds it to
     * a list which will be checked again.
     *
     * @param wantedPermissions Permission Required for this Application
     * @return permission which are not granted will return to this method
     */
    fun permissionsToRequest(
        context: Context?,
        wantedPermissions: ArrayList<String>
    ): ArrayList<String> {
        // Keeps input order, and duplicates in the input stay duplicated.
        val result = ArrayList<String>()
        for (perm in wantedPermissions) {
            if (hasNotPermission(context, perm)) {
                result.add(perm)
            }
        }
        return result
    }

    /**
     * If not granted then return True
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun hasNotPermission(context: Context?, permission: String): Boolean {
        // Below Android M this returns false. On M and later a null context yields null, which is
        // not PERMISSION_GRANTED, so it returns true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context
                ?.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * @param wanted Permission
     * @return UnAsked Permission
     */
    fun findUnAskedPermissions(context: Context?, wanted: ArrayList<String>): ArrayList<String> {
        // Gives the same result as permissionsToRequest for the same inputs.
        val result = ArrayList<String>()
        for (perm in wanted) {
            if (hasNotPermission(context, perm)) {
                result.add(perm)
            }
        }
        return result
    }
}
