/*
 * Holds one app entry from the app list response, with playStoreIcon read into icon, and treats
 * two entries as the same app when their package names match.
 */
package com.lantera.amimobilemodule.model.app

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * App object from the app list request
 */
@JsonClass(generateAdapter = true)
data class NetworkApp(
    val platform: String,
    val name: String,
    val packageName: String?,

    @Json(name = "playStoreIcon")
    val icon: String?
) {
    /**
     * Verifying if it's an android platform
     */
    fun isAndroidPlatform(): Boolean {
        // This is an exact, case-sensitive match, so any other platform value, "iOS" included,
        // counts as Android.
        return platform != "ios"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NetworkApp

        // Only packageName is compared, so entries that differ in platform, name or icon are
        // equal, and two null package names are equal as well.
        if (packageName != other.packageName) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash uses packageName alone, with 0 for null, which keeps it consistent with equals.
        return packageName?.hashCode() ?: 0
    }
}
