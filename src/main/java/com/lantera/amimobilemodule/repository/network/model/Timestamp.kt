/*
 * Holds version numbers for the app list, configuration and labels, read from timestamp.json.
 */
package com.lantera.amimobilemodule.repository.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class Timestamp(
    val appListVersion: Long,
    val configVersion: Long,
    val labelsVersion: Long
)
