/*
 * Describes an installed app, but its identity rests only on the package name.
 */
package com.lantera.amimobilemodule.model.app

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class App(val name: String, val packageName:String, val icon: String?) {
    /**
     * Two apps with the same packageName are equal even if name or icon differ, and hashCode
     * agrees with this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as App

        if (packageName != other.packageName) return false

        return true
    }

    override fun hashCode(): Int {
        return packageName.hashCode()
    }
}
