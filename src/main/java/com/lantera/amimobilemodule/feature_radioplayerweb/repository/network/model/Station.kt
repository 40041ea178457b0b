/*
 * Holds one station decoded from JSON, with every field nullable so that a missing key gives null
 * rather than an error.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

import com.squareup.moshi.JsonClass

/**
 * Model of a station object
 */
@JsonClass(generateAdapter = true)
data class Station(
    val name: String?,
    val description: String?,
    val liveStreams: List<LiveStreams>?,
    val socialIds: List<SocialId>?,
    val alphanumericKey: String?,
    val multimedia: List<MultiMedia>?,
    val rpuid: Long?,
    val country: String?,
    val bearers: List<Bearer>?,
    val phoneticInputs: List<PhoneticInput>?,
    val phoneticOutputs: List<PhoneticOutput>?
) {
    /**
     * Only name and rpuid decide equality, so two stations that differ in streams or country
     * compare equal and collapse as set members or map keys; hashCode below mixes the same two
     * fields, with a null counted as 0.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Station

        if (name != other.name) return false
        if (rpuid != other.rpuid) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (rpuid?.hashCode() ?: 0)
        return result
    }

}
