package com.base.framework.datasources.impl

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat
import com.base.data.datasources.LikeAppDialogDataSource

/**
 * Reads the version code from the package manager; 0 when the package cannot be read.
 */
class LikeAppDialogDataSourceImpl(private val context: Context) : LikeAppDialogDataSource {

    override fun getAppVersionCode(): Int = try {
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)).toInt()
    } catch (e: PackageManager.NameNotFoundException) {
        0
    }
}
