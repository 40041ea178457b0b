/*
 * Carries five optional string values, each defaulting to null when not passed.
 */
package com.peldeto.mym

data class ChargeLocatorServiceParam(
    val url: String ? = null,
    val icon: String ? = null,
    val appName: String ? = null,
    val appID: String ? = null,
    val packageName: String ? = null
)
