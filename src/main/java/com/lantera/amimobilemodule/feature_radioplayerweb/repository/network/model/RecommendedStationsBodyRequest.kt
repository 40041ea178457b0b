/*
 * Holds a request body: a required country and factor list, with an optional latitude, longitude
 * and rpuid.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

class RecommendedStationsBodyRequest(
    val country: String,
    val factors: List<String>,
    val latitude: Double?,
    val longitude: Double?,
    val rpuid: Long?
)
